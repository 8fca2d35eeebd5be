final class Point {

	public int x;
	public int y;

	Point () {
		x = 0;
		y = 0;

	}

	Point (int x, int y) {
		this.x = x;
		this.y = y;
	}
}
