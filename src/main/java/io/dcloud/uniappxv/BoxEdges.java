/*
 * Mutable holder with public fields; all four edges start at zero and are set directly.
 */
package io.dcloud.uniappxv;

/**
 * 上下左右四个 int 边值。
 */
public final class BoxEdges {
	public int left;
	public int top;
	public int right;
	public int bottom;

	public BoxEdges() {
		this.left = 0;
		this.top = 0;
		this.right = 0;
		this.bottom = 0;
	}
}
