/*
 * Provides a full-screen MIDP canvas base that caches PNG images by name, slices sprite sheets
 * into frames, indexes and reads string sections from a text resource, picks font sizes, draws
 * multi-line and outlined text, and turns soft commands and number keys into game input.
 * Subclasses draw in onPaint, which paint calls after storing the Graphics in a field that the
 * drawing helpers use. init preloads images and builds the string index that readStrings(name)
 * needs, and computeLayout must run before the sprite-frame methods. The spriteRects table holds
 * both sprite frame sizes and string-section byte ranges.
 */
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class GameScreen extends Canvas implements LayoutConstants, CommandListener
{
	public Game midlet = null;

	public static boolean effectsEnabled = true;
	public static long frameDelay = 150;

	public static boolean useCommandKeys = true;
	public static boolean testable = false;

	public static int exitKeyCode = 6;
	public static int okKeyCode = 7;

	public ScoreTable model = null;

	public static boolean initialized = false;

	/**
	 * Static and keyed by name plus ".png", so every screen instance shares the same loaded
	 * images.
	 */
	public static Hashtable imageCache = new Hashtable();

	public boolean layoutDone = false;
	/**
	 * Holds {frameW, frameH, cols, rows} per sprite name from computeLayout, and {start, length}
	 * per "//" section key from readStrings(null).
	 */
	public Hashtable spriteRects = new Hashtable();

	public Graphics graphics = null;

	public Font font = null;

	public static int fontIndex = 0;
	public static int cjkWidth = 0;
	public static int fontHeight = 0;

	/**
	 * Indexed by font size 0 to 2 (small, medium, large) and filled by applyFont.
	 */
	public static int[] lineHeights = new int[]{0, 0, 0};
	public static int[] charWidths = new int[]{0, 0, 0};

	public static int bestIndexA = 0;
	public static int bestIndexB = 2;

	public static boolean busy = false;

	public static int counter = 0;
	public static int tick = 0;

	public static MidiPlayer core = new MidiPlayer();
	
	private Command okCommand = null;
	private Command exitCommand = null;
	public boolean dirty = false;	
	
	public static boolean handlingCommand = false;

	public static boolean paused = false;	

	public GameScreen(Game midlet)
	{
		try
		{
			this.midlet = midlet;
			setFullScreenMode(true);

			String s = null;

			// The value is read from the application descriptor through the midlet's
			// getAppProperty.
			if((s = getProperty("IS_TEST_MODE")) != null && s.equals("true"))
			{
				testable = true;
			}

			// useCommandKeys must be set false before construction for soft commands to be used;
			// keyPressed then receives 100 and 101 instead of the default codes.
			if(!useCommandKeys)
			{
				setCommandListener(this);
				okKeyCode = 100;
				exitKeyCode = 101;
			}

			if(true)
			{
				chooseFontSize();
			}
		}
		catch(Exception e)
		{
			System.out.println("GameScreen err:" + e.toString());
		}
	}

	public final String getProperty(String key)
	{
		return midlet.getAppProperty(key);
	}

	public final void init()
	{
		loadImages(preloadSets[0]);
		// Builds the section index; lookups by name before this call find no range and return
		// null.
		readStrings(null);

		initialized = true;
	}

	public final void computeLayout()
	{
		if(layoutDone)
		{
			return;
		}

		int i = 0;
		int a = 0;
		int b = 0;
		int imgW = 0;
		int imgH = 0;
		String[] info = null;

		// Each spec is "name,cols,rows"; for example, a 96x32 sheet with "hero,3,1" stores {32,
		// 32, 3, 1}, and integer division drops any leftover pixels.
		for(i = 0; i < resourceSpecs.length; i++)
		{
			info = splitCsv(resourceSpecs[i]);
			loadImages(new String[]{info[0]});
			a = Integer.parseInt(info[1]);
			b = Integer.parseInt(info[2]);
			imgW = (getImageWidth(info[0]) / a);
			imgH = (getImageHeight(info[0]) / b);
			spriteRects.put(info[0], new int[]{imgW, imgH, a, b});
			// The sheet is evicted even if init had preloaded it, so a later draw reloads it
			// lazily.
			unloadImages(new String[]{info[0]});
		}

		layoutDone = true;
	}

	public final void loadImages(String[] names)
	{
		try
		{
			int i = 0;

			for(i = 0; i < names.length; i++)
			{
				if(imageCache.get(names[i] + ".png") != null)
				{
					continue;
				}

				Image img = Image.createImage("/images/" + names[i] + ".png");
				imageCache.put(names[i] + ".png", img);
			}
		}
		catch(Exception e)
		{
			System.out.println("loadImage err:" + e.toString());
		}
	}

	public final String[] readStrings(String name)
	{
		InputStream istr = null;

		int i = 0;
		byte b = 0;
		int charCount = 0;
		byte[] bytes = null;
		byte[] lineBytes = null;
		String s = null;
		String[] ss = null;
		Vector v = null;
		int offset = 0;
		String lastName = "";
		int lastStart = 0;
		int index = 0;

		try
		{
			istr = Thread.currentThread().getClass().getResourceAsStream("/String.txt");

			if(name == null)
			{
				// index pass: records the start and length of every "//" section
				bytes = new byte[2000];

				// index counts bytes read so far, so after a '\r' it is the byte offset where the
				// next line starts.
				while((i = istr.read()) != -1)
				{
					if(charCount >= bytes.length)
					{
						// A line of 2000 or more bytes stops indexing for the rest of the file.
						break;
					}

					index = index + 1;

					b = (byte)i;

					if(b != '\n' && b != '\r' && b != 0)
					{
						bytes[charCount++] = b;
					}

					if(b == '\r')
					{
						s = new String(bytes, 0, charCount, "UTF-8");

						if(s.indexOf("//") != -1)
						{
							offset = offset + 1;

							if(offset == 1)
							{
								// The key keeps the "//" prefix, so callers must pass the marker
								// text, such as "//a".
								lastName = s.substring(s.indexOf("//"));
								lastStart = index;
							}
							else
							{
								// Each section's range is closed when the next marker line is
								// reached. For "//a\r\nx\r\n//b\r\n", "//a" starts at 4 and its
								// length is 12 - 4 - 3 = 5.
								int len = index - lastStart - s.length();
								spriteRects.put(lastName, new int[]{lastStart, len});
								lastName = s.substring(s.indexOf("//"));
								lastStart = index;
							}
						}

						bytes = new byte[2000];
						charCount = 0;
					}
				}
			}
			else
			{
				int[] range = (int[])spriteRects.get(name);
				// For the "//a" example, this skips "//a\r" and reads "\nx\r\n/", giving the
				// single line "x". Bytes after the last '\r' are never added as a line.
				istr.skip(range[0]);
				bytes = new byte[range[1]];
				i = istr.read(bytes);

				if(i != -1)
				{
					v = new Vector();
					lineBytes = new byte[2000];
					charCount = 0;

					for(i = 0; i < bytes.length; i++)
					{
						b = bytes[i];

						if(b != '\n' && b != '\r' && b != 0)
						{
							lineBytes[charCount++] = b;
						}

						if(b == '\r')
						{
							s = new String(lineBytes, 0, charCount, "UTF-8");
							v.addElement(s);
							lineBytes = new byte[2000];
							charCount = 0;
						}
					}

					ss = new String[v.size()];
					v.copyInto(ss);
				}
			}
		} catch (Exception e) {
			System.out.println("readStrings err:" + name + " " + e.toString());
		} finally {
			if (istr != null) {
				try {
					istr.close();
				} catch (Exception e) {
				}
			}
		}

		return ss;
	}

	public final void unloadImages(String[] names)
	{
		try
		{
			Image img = null;
			int i = 0;

			for(i = 0; i < names.length; i ++)
			{
				img = (Image)imageCache.get(names[i] + ".png");

				if(img != null)
				{
					imageCache.remove(names[i] + ".png");
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	public final void playTune(int tune)
	{
		playTune(tune, 1);
	}

	public final void playTune(int tune, int loopCount)
	{
		// model must be assigned before any tune plays, and settings[0] equal to 0 mutes music.
		if(!effectsEnabled || model.settings[0] == 0)
		{
			return;
		}

		MidiPlayer.playMidi(tune, loopCount);

		return;
	}

	public final void stopTune()
	{
		MidiPlayer.stopMidi();
	}

	public final void paint(Graphics s)
	{
		// The Graphics is kept only for this paint pass, so the drawing helpers belong inside
		// onPaint.
		graphics = s;
		onPaint();
	}

	public void onPaint(){}

	public final void requestRepaint(){repaint();}

	protected final void setColorRgb(int rgb)
	{
		// Splits 0xRRGGBB into its parts; for example, 0x3366CC gives 51, 102, 204.
		graphics.setColor((rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255);
	}

	protected final void chooseFontSize()
	{
		int i = 0;
		int v = 0;
				
		// Measures all three sizes. Afterwards the large font is the current one (fontIndex 2).
		for(i = 0; i < 3; i++)
		{
			applyFont(i);
		}

		int bestA = 100;
		int bestB = 100;
				
		// Picks the height closest to each rowOffsets target. The strict < means a tie keeps the
		// larger size, because the loop runs downward. A gap of 100 or more keeps the static
		// default.
		for(i = lineHeights.length - 1; i >= 0; i--)
		{
			if((v = Math.abs(lineHeights[i] - rowOffsets[0])) < bestA)
			{
				bestA = v;
				bestIndexA = i;
			}

			if((v = Math.abs(lineHeights[i] - rowOffsets[1])) < bestB)
			{
				bestB = v;
				bestIndexB = i;
			}

		}
		
		if(true)
		{
			// When both targets pick the same size, A steps down one size or B steps up one. B
			// then falls back to A if its glyph width exceeds menuRowIndices[1] by more than 2.
			if(bestIndexA == bestIndexB)
			{
				if(bestIndexA >= 1)
				{
					bestIndexA = bestIndexA - 1;
				}
				else
				{
					bestIndexB = bestIndexB + 1;
				}

				if(charWidths[bestIndexB] - menuRowIndices[1] <= 2)
				{
				}
				else
				{
					bestIndexB = bestIndexA;
				}

			}

		return;
		}
	}

	protected final void applyFont(int size)
	{
		fontIndex = size;
		int flag = 0;

		switch(size)
		{
			case 0:
				flag = Font.SIZE_SMALL;
				break;
			case 1:
				flag = Font.SIZE_MEDIUM;
				break;
			case 2:
				flag = Font.SIZE_LARGE;
				break;
		}

		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, flag);
		if(graphics != null)
		{
			graphics.setFont(font);
		}

		fontHeight = font.getHeight();
		// The width of one CJK ideograph serves as the per-character width measure.
		cjkWidth = font.stringWidth("\u4E2D");

		lineHeights[size] = fontHeight;
		charWidths[size] = cjkWidth;
	}

	protected final void drawText(String text, int x, int y)
	{
		drawText(text, x, y, -1, -1);
	}

	protected final void drawText(String text, int x, int y, int rgb)
	{
		drawText(text, x, y, rgb, -1);
	}

	// '#' in the text starts a new line
	protected final void drawText(String text, int x, int y, int rgb, int bg)
	{
		try
		{
			// Re-applies the current size on each call, since chooseFontSize leaves the large font
			// set.
			applyFont(fontIndex);

			int index = 0;
			int len = 0;
			String drawStr = null;
			
			while((index = text.indexOf('#')) != -1)
			{
				// Each '#'-separated segment is drawn one fontHeight below the previous one. A bg
				// of -1 skips the fill, and an rgb of -1 keeps the current color.
				drawStr = text.substring(0, index);

				len = 0;

				for(int i = 0; i < drawStr.length(); i++)
				{
					len += font.charWidth(drawStr.charAt(i));
				}

				if(bg != -1)
				{
					setColorRgb(bg);
					graphics.fillRect(x, y, len, fontHeight);
				}

				if(rgb != -1)
				{
					setColorRgb(rgb);
				}

				graphics.drawString(drawStr, x, y, Graphics.TOP | Graphics.LEFT);

				text = text.substring(index + 1);
				y += fontHeight;

			}

			if(bg != -1)
			{
				setColorRgb(bg);
				graphics.fillRect(x, y, font.stringWidth(text), fontHeight);
			}

			if(rgb != -1)
			{
				setColorRgb(rgb);
			}
			
			graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);

			return;
		}
		catch(Exception e)
		{
		}
	}

	protected final void drawOutlinedText(String text, int x, int y, int outerRgb, int innerRgb)
	{
		// Because drawText is called without rgb, the colors set here stay in effect: eight
		// 1-pixel offset copies form the outline and the centered copy goes on top.
		setColorRgb(outerRgb);
		drawText(text, x - 1, y - 1);
		drawText(text, x + 1, y - 1);
		drawText(text, x - 1, y + 1);
		drawText(text, x + 1, y + 1);
		drawText(text, x - 1, y);
		drawText(text, x + 1, y);
		drawText(text, x, y - 1);
		drawText(text, x, y + 1);

		setColorRgb(innerRgb);
		drawText(text, x, y);
	}

	protected final void drawImageAt(String name, int x, int y)
	{
		try
		{
			Image img = (Image)imageCache.get(name + ".png");
			if(img == null)
			{
				loadImages(new String[]{name});
				img = (Image)imageCache.get(name + ".png");
			}

			// If the image can't be loaded, img is null and the exception is only logged.
			graphics.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
			return;
		}
		catch(Exception e)
		{
			System.out.println("drawImage0 err:" + name + " " + e.toString());
		}

	}

	public final int[] drawCentered(String name)
	{
		try
		{
			int frameW = getWidth();
			int frameH = getHeight();

			// For a 240x320 screen and a 100x50 image, this returns {70, 135}. It returns null on
			// any failure.
			int posX = (frameW - getImageWidth(name)) / 2;
			int posY = (frameH - getImageHeight(name)) / 2;

			drawImageAt(name, posX, posY);

			return new int[]{posX, posY};
		}
		catch(Exception e)
		{
			return null;
		}
	}

	public final int getImageWidth(String name)
	{
		Image img = (Image)imageCache.get(name + ".png");

		if(img == null)
		{
			loadImages(new String[]{name});
			img = (Image)imageCache.get(name + ".png");
		}

		// Loads on demand and keeps the image cached. A missing resource leaves img null, and that
		// throws here.
		return img.getWidth();
	}

	public final int getImageHeight(String name)
	{
		Image img = (Image)imageCache.get(name + ".png");

		if(img == null)
		{
			loadImages(new String[]{name});
			img = (Image)imageCache.get(name + ".png");
		}

		return img.getHeight();
	}

	protected final void drawSpriteFrame(String name, int x, int y, int frame)
	{
		int[] info = (int[])spriteRects.get(name);

		int frameW = info[0];
		int frameH = info[1];

		// Frames are numbered row-major. Frame 4 on a 3-column sheet is col 1, row 1. The
		// missing-entry case throws if computeLayout hasn't run.
		int col = frame % info[2];
		int row = frame / info[2];

		graphics.setClip(x, y, frameW, frameH);
		drawImageAt(name, x - col * frameW, y - row * frameH);
		// Resets the clip to the full screen, discarding any clip the caller had set.
		graphics.setClip(0, 0, getWidth(), getHeight());
	}

	public final int getSpriteWidth(String name)
	{
		int[] info = (int[])spriteRects.get(name);
		return info[0];
	}

	public final int getSpriteHeight(String name)
	{
		int[] info = (int[])spriteRects.get(name);
		return info[1];
	}

	public static final String[] splitCsv(String input)
	{
		return splitString(input, ',');
	}

	public static final String[] splitString(String input, char sep)
	{
		String[] parts = null;
		int total = 0;

		for (int i = 0; i < input.length(); i++) {
			if (input.charAt(i) == sep) {
				total++;
			}
		}

		// Empty fields are kept. "a,,b" gives {"a", "", "b"}, and "" gives {""}.
		parts = new String[total + 1];
		String s = input;
		int index = 0;

		for (int i = 0; i <= total; i++) {
			index = s.indexOf(sep);
			if (index == -1) {
				index = s.length();
			}
			parts[i] = s.substring(0, index);
			if (i != total) {
				s = s.substring(index + 1);
			}
		}
		
		return parts;
	}

	public final void commandAction(Command c, Displayable d) {
		// Set for the whole dispatch, so key handling can tell a forwarded command from a real key
		// press.
		handlingCommand = true;

		do
		{
			if(useCommandKeys)
			{
				break;
			}

			if(c == okCommand)
			{
				// Both commands are removed before forwarding, so the screen must add them again
				// for the next prompt.
				removeExitCommand();
				removeOkCommand();
				keyPressed(okKeyCode);
			}
		}
		while(false);

		do
		{
			if(useCommandKeys)
			{
				break;
			}

			if(c == exitCommand)
			{
				removeExitCommand();
				removeOkCommand();
				keyPressed(exitKeyCode);
			}
		}
		while(false);

		handlingCommand = false;
	}

	public final void setOkCommand(String label){
		removeOkCommand();
		okCommand = new Command(label, Command.OK, 1);
		addCommand(okCommand);
	}

	public final void setExitCommand(String label){
		removeExitCommand();
		exitCommand = new Command(label, Command.EXIT, 1);
		addCommand(exitCommand);
	}

	public final void removeOkCommand(){
		if(okCommand != null){
			removeCommand(okCommand);
			okCommand = null;
		}
	}

	public final void removeExitCommand(){
		if(exitCommand != null){
			removeCommand(exitCommand);
			exitCommand = null;
		}
	}

	public final int getGameAction(int keyCode) {
		int action = 0;
		switch (keyCode) {
			// Number keys 2/4/5/6/8 always map to directions and fire, whatever the device mapping
			// is. Other codes go to Canvas, and the result is 0 if that call throws.
			case KEY_NUM2:
				return Canvas.UP;
			case KEY_NUM4:
				return Canvas.LEFT;
			case KEY_NUM5:
				return Canvas.FIRE;
			case KEY_NUM6:
				return Canvas.RIGHT;
			case KEY_NUM8:
				return Canvas.DOWN;
			default:
				try {
					action = super.getGameAction(keyCode);
				} catch (Exception e) {
				}
				return action;
		}
	}
}
