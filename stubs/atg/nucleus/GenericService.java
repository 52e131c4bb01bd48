/*
 * Stand-in for ATG Dynamo's Nucleus service base class (atg.nucleus.GenericService), a part of the
 * ATG host program, which no registry serves. The host starts a configured component by calling
 * doStartService(); here whoever plays the host calls it.
 */
package atg.nucleus;

public class GenericService {

	private boolean running;

	/**
	 * In ATG, doStartService is an empty hook and startService keeps the running state. This stub
	 * sets running here instead.
	 */
	public void doStartService() throws ServiceException {
		running = true;
	}

	public boolean isRunning() {
		return running;
	}
}
