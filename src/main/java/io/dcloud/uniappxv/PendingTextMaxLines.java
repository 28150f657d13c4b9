/*
 * Immutable pair of a max-lines count and a sync flag, with equality and hashing over both.
 */
package io.dcloud.uniappxv;

public final class PendingTextMaxLines {
	public final int value;
	public final boolean needSync;
	public PendingTextMaxLines(int value, boolean needSync) {
		this.value = value;
		this.needSync = needSync;
	}

	@Override
	public final boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof PendingTextMaxLines)) {
			return false;
		}
		PendingTextMaxLines p = (PendingTextMaxLines) other;
		if (this.value != p.value) {
			return false;
		}
		return this.needSync == p.needSync;
	}

	@Override
	public final int hashCode() {
		// Hash is value times 31 plus the boolean hash; for example, value 2 with needSync true
		// gives 62 + 1231 = 1293.
		int h1 = Integer.hashCode(this.value) * 31;
		int h2;
		h2 = Boolean.hashCode(this.needSync);
		return h1 + h2;
	}

	@Override
	public final String toString() {
		return "PendingTextMaxLines(value=" + this.value + ", needSync=" + this.needSync + ")";
	}
}
