/**
 * Groups a color, a string and an offset into one record with public, freely reassignable fields.
 */
final class TextRun {

	public int color;
	public String text;
	public int offset;

	TextRun (int color, String text, int offset) {
		this.color = color;
		this.text = text;
		this.offset = offset;
	}
}
