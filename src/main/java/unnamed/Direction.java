/*
 * Variance markers whose string form is their keyword; INV prints as an empty string.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public enum Direction {
	IN("in"),
	OUT("out"),
	INV("");

	@NotNull
	private final String presentation;

	Direction(String presentation) {
		this.presentation = presentation;
	}

	@Override
	@NotNull
	public String toString() {
		return presentation;
	}
}
