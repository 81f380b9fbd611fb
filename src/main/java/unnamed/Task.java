/*
 * A single action with no arguments and no result, performed by run.
 */
package unnamed;

public interface Task
{
	void run();
}
