/*
 * Lays out and shows a scrolling text box over a host GameScreen2. setContent places the box, sets
 * its size and font, then parses the message. The message is split into wrapped lines of coloured
 * TextRun pieces, and inline <...> tags can set the colour, request buttons, start a timer or add
 * an image. Whole pages or a sliding window of lines are then selected according to the line
 * count. paint draws the frame, a scroll bar, the visible lines and the buttons, and also counts
 * down the timer. handleKey closes the box through host.handleDialogChoice or scrolls it.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

public final class MessageBox implements LayoutConstants {

	/**
	 * Supplies the font, key codes and all drawing; the box draws nothing without it.
	 */
	GameScreen2 host;
	public boolean showFrame;
	String text;
	int posX;
	int posY;
	int width;
	int height;
	int style;
	int linesPerPage;
	/**
	 * Order is left, top, right, bottom: index 0 and 1 offset the text origin, and all four shrink
	 * the text area.
	 */
	int[] padding;
	int textX;
	int textY;
	int textWidth;
	int textHeight;
	int lineHeight;
	int currentColor;
	public boolean hasButtons;
	int[] buttonIds;
	boolean timed;
	int timeLimit;
	int elapsed;
	public boolean hasImage;
	public String imageName;
	/**
	 * Each element is one wrapped line, held as a Vector of TextRun pieces. The name aside,
	 * pagination slices this list by line index.
	 */
	Vector pages;
	public int pageCount;
	public int pageIndex;
	int lineCount;
	/**
	 * The visible lines are the half-open range [pageStartLine, pageEndLine) of pages.
	 */
	int pageStartLine;
	int pageEndLine;
	/**
	 * 0 moves a whole page per scroll step, 1 slides the window by one line.
	 */
	public int scrollMode;
	/**
	 * Used only to place the scroll-bar thumb. It is clamped to [0, scrollMax-1] independently of
	 * the line window.
	 */
	int scrollPos;
	int scrollMax;
	public MessageBox (GameScreen2 screen) {
		host = null;
		showFrame= true;
		text = "";
		// -1 makes the first setPosition call recompute the text origin for any non-negative
		// coordinate.
		posX = -1;
		posY = -1;
		padding = new int [] {18, 10, 18, 10};
		lineHeight = 0;
		currentColor = 0;
		hasButtons = false;
		timed = false;
		timeLimit = 0;
		elapsed = 0;
		hasImage = false;
		imageName = "";
		pages = null;
		pageCount = 0;
		pageIndex = 0;
		lineCount = 0;
		pageStartLine = -1;
		pageEndLine = 0;
		scrollMode = 0;
		scrollPos = 0;
		scrollMax = 0;
		host = screen;
	}

	/**
	 * The text origin is recomputed only for an axis that changed. For example x = 10 gives textX
	 * = 10 + 18 = 28.
	 */
	public final void setPosition (int x, int y) {
		if (x != posX) {
			textX = x + padding[0];
			posX = x;
		}

		if (y != posY) {
			textY = y + padding[1];
			posY = y;
		}
	}

	/**
	 * Must run before setText, which wraps lines against textWidth and divides the line count by
	 * linesPerPage. Any exception is swallowed and the old size is kept.
	 */
	public final void setSize (int newWidth, int newHeight, int newStyle) {
		try {
			// The font is applied even when nothing changed, so GameScreen.fontHeight below
			// matches the new style.
			host.applyFont (newStyle);
			if (width != newWidth || height != newHeight || style != newStyle) {
				width = newWidth;
				height = newHeight;
				style = newStyle;
				lineHeight = GameScreen.fontHeight;
				textWidth = width - padding[0] - padding[2];
				textHeight = height - padding[1] - padding[3];
				// With the default padding, a 200 by 100 box and a 16-pixel font give a text area
				// of 164 by 80 and 80/16 = 5 lines per page.
				linesPerPage = textHeight / lineHeight;
			}
		}

		catch (Exception ex) {
			return;
		}
	}

	// Splits the message into wrapped lines of coloured text runs; <...> tags set colour, buttons, timer or image.
	public final void setText (String message) {
		// This check runs before the equality test, so showing the same button or timed message
		// again still sets host.layoutDone and restarts the timer count at zero.
		if (message.indexOf ("btn=") != -1 || message.indexOf ("time=") != -1) {
			host.layoutDone = true;
			if (message.indexOf ("time=") != -1) {
				timed = true;
				elapsed = 0;
			}
		}

		// An identical message is not parsed again, which keeps the page position while the same
		// text is shown repeatedly.
		if (!text.equals (message)) {
			try {
				scrollMax = 0;
				scrollPos = 0;
				pageStartLine = 0;
				pageEndLine = 0;
				pageIndex = 0;
				pageCount = 1;
				hasButtons = false;
				// Tag flags are cleared here and set again by parseTag only for the tags present
				// in the new message.
				timed = false;
				hasImage = false;
				int length = message.length();
				StringBuffer runText = new StringBuffer();
				StringBuffer tagText = new StringBuffer();
				int inTag = 0;
				Vector line = new Vector();
				currentColor = 0;
				int runOffset = 0;
				if (pages == null) {
					pages = new Vector();
				} else
					pages.removeAllElements();
				int lineWidth = 0;
				int lineNumber = 0;
				Font font = host.font;
				for (int index = 0; index < length; ++index) {
					char ch;
					// A '<' closes the current run so text after the tag can take a new colour.
					// The next run then starts at the width already used on the line.
					if ((ch = message.charAt (index)) == '<') {
						if (runText.length() != 0) {
							TextRun run = new TextRun (currentColor, runText.toString(), runOffset);
							runOffset = lineWidth;
							runText.delete (0, runText.length());
							line.addElement (run);
						}

						inTag = 1;
					}

					// Characters inside a tag add no width. A second '<' inside a tag is dropped
					// rather than added to the tag text.
					if (inTag != 0)
						if (ch == '<' || ch == '>') {
							if (ch == '>') {
								String tag = tagText.toString();
								tagText.delete (0, tagText.length());
								parseTag (tag);
								inTag = 0;
							}
						} else
							tagText.append (ch);
					else if ((lineWidth += font.charWidth (ch)) <= textWidth && ch != '\n' && ch != '#') {
						runText.append (ch);
					} else if (ch == '\n' || ch == '#') {
						TextRun run = new TextRun (currentColor, runText.toString(), runOffset);
						runOffset = 0;
						lineWidth = 0;
						line.addElement (run);
						pages.addElement (line);
						runText.delete (0, runText.length());
						line = new Vector();
					} else {
						TextRun run = new TextRun (currentColor, runText.toString(), runOffset);
						runOffset = 0;
						runText.delete (0, runText.length());
						line.addElement (run);
						pages.addElement (line);
						line = new Vector();
						runText.append (ch);
						lineWidth = font.charWidth (ch);
					}
				}

				// Flushes the trailing text. A message ending in '\n' adds no extra empty line,
				// and an empty message leaves zero lines.
				if (runText.length() > 0 || line.size() > 0) {
					TextRun run = new TextRun (currentColor, runText.toString(), runOffset);
					line.addElement (run);
					pages.addElement (line);
					runText.delete (0, runText.length());
				}

				// The text is stored only after parsing succeeds, so a message whose parse threw
				// is parsed again on the next call.
				text = message;
				System.gc();
				lineCount = pages.size();
				if (lineCount > linesPerPage) {
					// Rounds up. For example, 11 lines at 5 per page give 2 + 1 = 3 pages.
					pageCount = lineCount / linesPerPage + (lineCount % linesPerPage > 0 ? 1 : 0);
				} else
					pageCount = 1;

				// Three pages or fewer scroll by line. For 11 lines at 5 per page that gives
				// scrollMax = 11 - 5 + 1 = 7 window positions. More pages scroll a page at a time.
				// With a single page the previous scrollMode is kept, but scrollMax stays 0, so no
				// bar is drawn.
				if (pageCount > 1) {
					if (pageCount <= 3) {
						setScrollMode (1);
					} else
						setScrollMode (0);

				}

				updatePages();
			} catch (Exception ex) {
				System.out.println ("setMsg err:" + ex.toString());
				return;
			}
		}
	}

	/**
	 * Prefixes are tried in order and the first one found anywhere in the tag wins. The value is
	 * everything after it, so "<0xff0000>" sets the colour to red for every run after the tag. A
	 * value that is not a number throws, and the exception reaches setText's catch.
	 */
	private final void parseTag (String tag) {
		String[] prefixes = {"0x", "btn=", "time=", "img=", "emotion="};
		int found = 0;
		int kind = 0;
		while (kind < prefixes.length) {
			if ((found = tag.indexOf (prefixes[kind])) != -1) {
				// paint later reads buttonIds[0] to [2] for a btn= tag, so a list with fewer than
				// three ids makes that draw throw inside paint's catch.
				String value = tag.substring (found + prefixes[kind].length());
				switch (kind) {
					case 0:
						currentColor = Integer.parseInt (value, 16);
						return;
					case 1:
						hasButtons = true;
						String[] parts = GameScreen.splitCsv (value);
						buttonIds = new int [parts.length];
						int part = 0;
						while (part < parts.length) {
							buttonIds[part] = Integer.parseInt (parts[part]);
							++part;
						}
						return;
					case 2:
						timed = true;
						timeLimit = Integer.parseInt (value);
						elapsed = 0;
						return;
					case 3:
						hasImage = true;
						imageName = value;
						return;
					case 4:
						Integer.parseInt (value);
						return;
					default:
						return;
				}
			}

			++kind;
		}

		return;
	}

	/**
	 * Runs the three steps in the order setText depends on: position, then size and font, then
	 * text.
	 */
	public final void setContent (String message, int x, int y, int newWidth, int newHeight, int newStyle) {
		try {
			setPosition (x, y);
			setSize (newWidth, newHeight, newStyle);
			setText (message);
		}

		catch (Exception ex) {
			return;
		}
	}

	public final void setScrollMode (int mode) {
		scrollMode = mode;
		if (mode == 0) {
			scrollMax = pageCount;
		} else
			scrollMax = lineCount - linesPerPage + 1;

	}

	/**
	 * For 11 lines at 5 per page, page 1 covers [5, 10) and the last page covers [10, 11), because
	 * the last page ends at lineCount.
	 */
	public final void updatePages() {
		pageStartLine = linesPerPage * pageIndex;
		pageEndLine = 0;
		if (pageIndex == pageCount - 1) {
			pageEndLine = lineCount;
			return;
		}

		pageEndLine = pageStartLine + linesPerPage;
	}

	/**
	 * The scroll position and the visible lines are clamped separately: the thumb stops at
	 * scrollMax-1, and the page or line helpers keep their own bounds.
	 */
	public final void scrollDown() {
		++scrollPos;
		if (scrollPos > scrollMax - 1) {
			scrollPos = scrollMax - 1;
		}

		if (scrollMode == 0) {
			nextPage();
		} else
			nextLine();

	}

	public final void scrollUp() {
		--scrollPos;
		if (scrollPos < 0) {
			scrollPos = 0;
		}

		if (scrollMode == 0) {
			previousPage();
		} else
			previousLine();

	}

	/**
	 * Clamps so the last page, which may be short, is the furthest one reachable.
	 */
	public final void nextPage() {
		++pageIndex;
		if (pageIndex >= pageCount - 1) {
			pageIndex = pageCount - 1;
		}

		updatePages();
	}

	public final void previousPage() {
		--pageIndex;
		if (pageIndex < 0) {
			pageIndex = 0;
		}

		updatePages();
	}

	/**
	 * The end moves first, and the start advances only if the end did not pass lineCount, so the
	 * window keeps linesPerPage lines. For 11 lines it stops at [6, 11).
	 */
	public final void nextLine() {
		++pageEndLine;
		if (pageEndLine > lineCount) {
			pageEndLine = lineCount;
			return;
		}

		++pageStartLine;
	}

	/**
	 * Mirrors nextLine at the top: once the start reaches 0, the end stays put.
	 */
	public final void previousLine() {
		--pageStartLine;
		if (pageStartLine < 0) {
			pageStartLine = 0;
			return;
		}

		--pageEndLine;
	}

	/**
	 * Synchronized on this box. The exit and ok keys are compared by absolute value, so either
	 * sign of the key code matches.
	 */
	protected final synchronized void handleKey (int keyCode) {
		if (Math.abs (keyCode) == GameScreen.exitKeyCode) {
			host.handleDialogChoice (0);
			return;
		}

		if (Math.abs (keyCode) == GameScreen.okKeyCode) {
			host.handleDialogChoice (1);
			return;
		}

		int action;
		// UP and DOWN only scroll and leave the box open; FIRE reports choice 2.
		if ((action = host.getGameAction (keyCode)) == Canvas.UP)
			scrollUp();
		if (action == Canvas.DOWN)
			scrollDown();
		if (action == Canvas.FIRE) {
			host.handleDialogChoice (2);
			return;
		}

		return;
	}

	/**
	 * For three lines this gives 20*3 + 10 + 10 = 80 with bestIndexA, otherwise 22*3 + 20 = 86.
	 */
	public final int measureRowHeight (int fontStyle, int lines) {
		int rowHeight = rowOffsets[fontStyle == GameScreen.bestIndexA ? 0 : 1];
		return rowHeight * lines + padding[1] + padding[3];
	}

	public final void paint() {
		try {
			// The timer counts paint calls. Once the count reaches host.msToTicks(timeLimit), the
			// timer stops and host.layoutDone is cleared.
			if (timed) {
				++elapsed;
				if (elapsed >= host.msToTicks (timeLimit)) {
					timed = false;
					host.layoutDone = false;
				}
			}

			// The image is centred in the host view and drawn 4 pixels above the top of the box.
			if (hasImage && !imageName.equals ("")) {
				host.drawImageAt (imageName, host.centerOffset (host.viewX, host.viewWidth, host.getImageWidth (imageName)), posY - host.getImageHeight (imageName) - 4);
			}

			// The font is applied again only when the current one differs, since other drawing may
			// have switched it.
			if (style != GameScreen.fontIndex) {
				host.applyFont (style);
			}

			if (showFrame) {
				host.drawNinePatch ("board", posX, posY, width, height, 0);
			}

			// scroll bar beside the text, with a thumb at the current scroll position
			if (scrollMax > 1) {
				// The bar is 5 pixels wide and 2 pixels right of the text area, so it is drawn
				// inside the right padding.
				int barX = textX + textWidth + 2;
				int barY = textY;
				host.setColorRgb (0xccccff);
				host.graphics.fillRect (barX, barY, 5, textHeight);
				int thumbHeight = textHeight / scrollMax;
				// The last position is pinned to the bottom so integer rounding leaves no gap.
				// With textHeight 80 and scrollMax 7 the thumb is 11 pixels, and position 6 goes
				// to y + 69 instead of y + 66.
				int thumbY = scrollPos == scrollMax - 1 ? barY + textHeight - thumbHeight : barY + thumbHeight * scrollPos;
				host.setColorRgb (0xffffff);
				host.graphics.drawLine (barX, thumbY, barX + 5 - 1, thumbY);
				host.graphics.drawLine (barX, thumbY, barX, thumbY + thumbHeight);
				host.setColorRgb (0);
				host.graphics.drawLine (barX, thumbY + thumbHeight, barX + 5 - 1, thumbY + thumbHeight);
				host.graphics.drawLine (barX + 5 - 1, thumbY, barX + 5 - 1, thumbY + thumbHeight);
				// The up and down arrows show only while more content lies in that direction, and
				// only when the frame is drawn.
				if (scrollPos != 0 && showFrame) {
					host.drawSpriteFrame ("arrowMB", posX + (width - host.getSpriteWidth ("arrowMB")) / 2, posY - host.getSpriteHeight ("arrowMB"), 0);
				}

				if (scrollPos != scrollMax - 1 && showFrame) {
					host.drawSpriteFrame ("arrowMB", posX + (width - host.getSpriteWidth ("arrowMB")) / 2, posY + height, 1);
				}
			}

			int lineIndex = pageStartLine;
			while (lineIndex < pageEndLine) {
				Vector line = (Vector) pages.elementAt (lineIndex);
				int runIndex = 0;
				while (runIndex < line.size()) {
					TextRun run = (TextRun) line.elementAt (runIndex);
					host.setColorRgb (run.color);
					// Each run is drawn at its stored offset. Rows are counted from pageStartLine
					// so the window always starts at textY.
					host.drawText (run.text, textX + run.offset, textY + lineHeight * (lineIndex - pageStartLine));
					++runIndex;
				}

				++lineIndex;
			}

			// Only the first three button ids are passed to the host.
			if (hasButtons) {
				host.drawButtons (buttonIds[0], buttonIds[1], buttonIds[2]);
			}

		}

		catch (Exception ex) {
			return;
		}
	}
}
