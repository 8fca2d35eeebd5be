/*
 * Keeps score rows, extra data rows and one settings row in a record store, one comma-separated
 * record per row. open() must run first: it fills an empty store with zero rows, then loads
 * records 1..rowCount into scores, the next extraRows into saveData and the last into settings.
 * addScore() and saveSetting() change memory and rewrite the matching record; failures are
 * swallowed throughout.
 */
import javax.microedition.rms.RecordStore;

public final class ScoreTable implements LayoutConstants
{
  private RecordStore store=null;
  GameScreen2 game;
  public int rowCount = 0;
  public int columns = 0;
  public int scores[][];
  public int extraRows = 0;
  public int extraCols = 0;
  public int saveData[][];
  public int settings[] = null;
  public int lastCols = 0;
  public boolean created = false;



  /**
   * The three size pairs fix the record layout that open() builds and reads.
   */
  public ScoreTable(GameScreen2 gameScreen2, int i, int j, int k, int l, int i1)
  {
    game = gameScreen2;
    rowCount = i;
    columns = j;
    scores = new int[i][j];
    extraRows = k;
    extraCols = l;
    saveData = new int[k][l];
    lastCols = i1;
    settings = new int[lastCols];
  }

  public final void addScore(int i, int j)
  {
        try
        {
          System.out.println("start to add Record..." + i + " score:" + j);
          // Only a score above the row's last, lowest entry replaces it; [50,30,10] with 20
          // becomes [50,30,20].
          if(j > scores[i][columns - 1])
          {
            System.out.println("adding Record...");
            scores[i][columns - 1] = j;
            scores[i] = sortDescending(scores[i]);
            // Records are numbered from 1, so row i is record i + 1.
            saveRow(i + 1, scores[i]);
          }
        }
        catch(Exception exception) { }
  }

  /**
   * Swaps each element with every earlier smaller one: [30,10,40] becomes [40,10,30], then
   * [40,30,10].
   */
  private final int[] sortDescending(int ai[])
  {
        for(int i = 0; i < ai.length; i++)
        {
          for(int k = 0; k < i; k++)
          {
            if(ai[i] > ai[k])
            {
              int j = ai[i];
              ai[i] = ai[k];
              ai[k] = j;
            }
          }
        }
        return ai;
  }

  public final void open()
  {
        try
        {
          store = RecordStore.openRecordStore("3in1NightM", true);
          String s = "0";
          // Rows are added only to a new store, so existing values survive; created marks that
          // case.
          if(store.getNumRecords() == 0)
          {
            created = true;
            for(int k = 0; k < columns - 1; k++)
              s = s + ",0";

            for(int l = 0; l < rowCount; l++)
            {
              store.addRecord(s.getBytes(), 0, s.getBytes().length);
            }

            String s2 = "0";
            for(int i1 = 0; i1 < extraCols - 1; i1++)
              s2 = s2 + ",0";

            for(int j1 = 0; j1 < extraRows; j1++)
            {
              store.addRecord(s2.getBytes(), 0, s2.getBytes().length);
            }

            String s3 = "0";
            for(int k1 = 0; k1 < lastCols - 1; k1++)
              s3 = s3 + ",0";

            store.addRecord(s3.getBytes(), 0, s3.getBytes().length);
          }
          for(int l1 = 0; l1 < rowCount; l1++)
          {
            scores[l1] = loadRow(l1 + 1);
          }

          for(int i2 = 0; i2 < extraRows; i2++)
          {
            saveData[i2] = loadRow(rowCount + i2 + 1);
          }

          // An exception skips loading the rest, which keep their previous values.
          settings = loadRow(rowCount + extraRows + 1);
        }
        catch(Exception exception) { }
  }

  public final void close()
  {
        try
        {
          store.closeRecordStore();
          store = null;
        }
        catch(Exception exception) { }
  }

  public final void saveRow(int i, int ai[])
  {
        try
        {
          String s = "" + ai[0];
          for(int k = 1; k < ai.length; k++)
            s = s + "," + ai[k];

          store.setRecord(i, s.getBytes(), 0, s.getBytes().length);
        }
        catch(Exception exception) { }
  }

  public final int[] loadRow(int i)
  {
        int ai[] = null;
        try
        {
          byte abyte0[] = store.getRecord(i);
          String s1 = new String(abyte0);
          String s2[] = GameScreen2.splitCsv(s1);
          ai = GameScreen2.parseInts(s2);
        }
        catch(Exception exception) { }
        // Stays null if the record cannot be read or parsed.
        return ai;
  }

  public final void saveSetting(int i, int j)
  {
        try
        {
          settings[i] = j;
          saveRow(rowCount + extraRows + 1, settings);
        }
        catch(Exception exception) { }
  }
}
