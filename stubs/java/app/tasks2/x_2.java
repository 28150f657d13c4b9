// Stand-in for Guava's package-private InterruptibleTask (renamed in the tree): the task a blocker runnable names in its toString.
package app.tasks2;

public abstract class x_2 {
}
