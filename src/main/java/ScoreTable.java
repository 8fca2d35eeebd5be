import javax.microedition.rms.RecordStore;

public final class ScoreTable implements LayoutConstants
{
  private RecordStore store=null;
  GameScreen2 game;
  public int recnum = 0;
  public int recNum = 0;
  public int scores[][];
  public int extraRows = 0;
  public int colnum = 0;
  public int saveData[][];
  public int Settings[] = null;
  public int lastCols = 0;
  public boolean created = false;



  public ScoreTable(GameScreen2 gameScreen2, int i, int j, int k, int l, int i1)
  {
    game = gameScreen2;
    recnum = i;
    recNum = j;
    scores = new int[i][j];
    extraRows = k;
    colnum = l;
    saveData = new int[k][l];
    lastCols = i1;
    Settings = new int[lastCols];
  }

  public final void addScore(int i, int j)
  {
        try
        {
          int k = j;
          System.out.println("start to add Record..." + i + " score:" + k);
          if(k > scores[i][recNum - 1])
          {
            System.out.println("adding Record...");
            scores[i][recNum - 1] = k;
            scores[i] = sortDescending(scores[i]);
            saveRow(i + 1, scores[i]);
          }
        }
        catch(Exception exception) { }
  }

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
          int i = 0;
          if((i = store.getNumRecords()) == 0)
          {
            created = true;
            for(int k = 0; k < recNum - 1; k++)
              s = s + ",0";

            for(int l = 0; l < recnum; l++)
            {
              store.addRecord(s.getBytes(), 0, s.getBytes().length);
            }

            String s2 = "0";
            for(int i1 = 0; i1 < colnum - 1; i1++)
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
          for(int l1 = 0; l1 < recnum; l1++)
          {
            scores[l1] = loadRow(l1 + 1);
          }

          for(int i2 = 0; i2 < extraRows; i2++)
          {
            saveData[i2] = loadRow(recnum + i2 + 1);
          }

          Settings = loadRow(recnum + extraRows + 1);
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
        return ai;
  }

  public final void saveSetting(int i, int j)
  {
        try
        {
          Settings[i] = j;
          saveRow(recnum + extraRows + 1, Settings);
        }
        catch(Exception exception) { }
  }
}
