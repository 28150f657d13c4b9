/*
 * Declares a final subclass of g that adds no members.
 */
package app.tasks2;

import app.tasks2.g;

public final class PlaceholderTask extends g {
}
