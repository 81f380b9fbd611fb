/*
 * Runs queued Runnable jobs one at a time on a single background thread, with the subclass hooks
 * init and finit called before and after the loop. Callers queue jobs with addLast, which skips a
 * job equal to the one now running; when the caller is not the worker, it calls synch on the
 * queued message. The loop in run calls processNextMessage, which takes the next message, runs it
 * through onMsg and signals it done. Other threads read mCurrentMessage under the queue's lock.
 * startThread blocks until init has ended, and stopThread blocks until the loop has ended.
 */
package se.synenia.media.reader.thread;

import android.util.Log;

import java.util.List;
import java.util.concurrent.Semaphore;

public abstract class WorkerThread implements Runnable {

	private final static String TAG = WorkerThread.class.getSimpleName();

	public static interface OnJobRemovedListener {
		public abstract void onJobRemoved(Runnable job);
	}

	/**
	 * Adapts a JobFilter to queue messages: only ThreadMessage jobs are tested, so interrupt and
	 * stop messages are never accepted.
	 */
	public static class JobMessageFilter implements MessageQueue.MessageFilter {

		private final JobFilter mJobFilter;

		public JobMessageFilter(JobFilter jobFilter) {
			mJobFilter = jobFilter;
		}

		@Override
		public boolean accept(Message msg) {
			if (msg instanceof ThreadMessage) {
				Runnable runnable = ((ThreadMessage) msg).mRunnable;
				return mJobFilter.accept(runnable);
			}
			return false;
		}
	}

	private static final int MSG_STOP_THREAD = 0;
	public static final int MSG_RUNNABLE = 1;
	public static final int MSG_RUNNABLE_INTERRUPT = 2;

	public static class ThreadMessage extends Message {
		public final Runnable mRunnable;

		public ThreadMessage(Runnable runnable, boolean passedDeadline) {
			super(MSG_RUNNABLE, passedDeadline);
			mRunnable = runnable;
		}
	}

	/**
	 * onMsg runs this job like a ThreadMessage, but the job filters, duplicate checks and removal
	 * reports here test only for ThreadMessage, so they pass over it.
	 */
	public static class MessageInterrupt extends Message {
		public final Runnable mRunnable;

		public MessageInterrupt(Runnable mRunnable, boolean passedDeadline) {
			super(MSG_RUNNABLE_INTERRUPT, passedDeadline);
			this.mRunnable = mRunnable;
		}
	}

	private final Thread mThread;
	private String mName;
	/**
	 * Both semaphores start with zero permits, so startThread and stopThread block until run
	 * releases them.
	 */
	private final Semaphore mStartSemaphore = new Semaphore(0);
	private final Semaphore mRunSemaphore = new Semaphore(0);
	private final MessageQueue mMessageQueue;
	/**
	 * Message the worker is processing, null between messages; addLast, containsJob and
	 * getCurrentJob read it under the queue lock.
	 */
	private Message mCurrentMessage = null;
	private boolean mStopped = false;
	private boolean mIdle = false;
	private final JobComparator mJobComparator;

	public WorkerThread(String name) {
		mName = name;
		mThread = new Thread(this, "||" + mName);
		mMessageQueue = new MessageQueue(mName);
		// Without a comparator, jobs match only when they are the same object, and the queue is
		// built without the isSameJob check.
		mJobComparator = new JobComparator() {
			@Override
			public boolean equals(Runnable job1, Runnable job2) {
				return job1 == job2;
			}
		};
	}

	public WorkerThread(String name, JobComparator jobComparator) {
		mName = name;
		mThread = new Thread(this, "||" + mName);
		mJobComparator = jobComparator;
		// The queue gets isSameJob so it can compare queued messages by their jobs through the
		// given comparator.
		mMessageQueue = new MessageQueue(mName, this::isSameJob);
	}

	public String getThreadName() {
		return mThread.getName();
	}

	public void lowPriority() {
		mThread.setPriority(Thread.MIN_PRIORITY);
	}

	public abstract void init();

	public abstract void finit();

	public void clearMessageQueue() {
		if (Thread.currentThread() == mThread) {
			// Cleared messages need no notification
			mMessageQueue.clear(false, message -> {});
		} else {
			mMessageQueue.clear(true, message -> {});
		}
	}

	public void clearMessageQueue(OnJobRemovedListener listener) {
		if (Thread.currentThread() == mThread) {
			// The listener hears about each cleared ThreadMessage; the first argument is false
			// only when the caller is the worker thread itself.
			mMessageQueue.clear(false, message -> reportClearedJob(listener, message));
		} else {
			mMessageQueue.clear(true, message -> reportClearedJobExternal(listener, message));
		}
	}

	public void remove(JobFilter jobFilter, OnJobRemovedListener listener) {
		mMessageQueue.remove(new JobMessageFilter(jobFilter), message -> reportRemovedJob(listener,
				message));
	}

	public void prioritize(JobFilter jobFilter) {
		mMessageQueue.prioritize(new JobMessageFilter(jobFilter));
	}

	public void addLast(final Runnable runnable, boolean passedDeadline) {
		try {
			// The lock keeps mCurrentMessage from changing during the check: if job R is running
			// and R is added again, the call returns without queuing it.
			mMessageQueue.lock();
			Message msg = mCurrentMessage;
			if ((msg instanceof ThreadMessage)
					&& mJobComparator.equals(runnable, ((ThreadMessage) msg).mRunnable)) {
				// The job is already running, do not queue it again
				return;
			}
		} finally {
			mMessageQueue.unlock();
		}
		// The lock is already released here, so the queue's own addLast decides whether the
		// message is accepted.
		Message message = new ThreadMessage(runnable, passedDeadline);
		// Only callers on other threads call synch on the new message, and only once it is queued:
		// a rejected message is never signalled. The worker thread never does.
		if (mMessageQueue.addLast(message) && Thread.currentThread() != mThread) {
			message.synch();
		}
	}

	public void addLast(List<Runnable> runnableList) {
		try {
			mMessageQueue.lock();
			// Each item goes through the single-job addLast with passedDeadline false, in list
			// order, while this lock is held.
			for (Runnable runnable : runnableList) {
				addLast(runnable);
			}
		} finally {
			mMessageQueue.unlock();
		}
	}

	public void addLast(final Runnable runnable) {
		addLast(runnable, false);
	}

	public boolean containsJob(JobFilter jobFilter) {
		try {
			mMessageQueue.lock();
			JobMessageFilter jobMessageFilter = new JobMessageFilter(jobFilter);
			// The running message is checked first, so a job that is executing counts as contained
			// even though it has left the queue.
			return jobMessageFilter.accept(mCurrentMessage) || mMessageQueue.contains
					(jobMessageFilter);
		} finally {
			mMessageQueue.unlock();
		}
	}

	/**
	 * Gets current job. If not running subclass of ThreadMessage returns null.
	 *
	 * @return runnable or null
	 */
	public Runnable getCurrentJob() {
		try {
			mMessageQueue.lock();
			Message msg = mCurrentMessage;
			if (msg instanceof ThreadMessage) {
				return ((ThreadMessage) msg).mRunnable;
			} else {
				return null;
			}
		} finally {
			mMessageQueue.unlock();
		}
	}

	public int getQueueSize() {
		return mMessageQueue.size();
	}

	public void debugIterateMessageQueue(MessageQueue.MessageFilter messageFilter) {
		mMessageQueue.debugIterate(messageFilter);
	}

	public boolean isStopped() {
		return mStopped;
	}

	public boolean isIdle() {
		return mIdle;
	}

	public void interrupt() {
		mThread.interrupt();
	}

	public boolean isCurrent() {
		return Thread.currentThread() == mThread;
	}

	private static void reportRemovedJob(OnJobRemovedListener listener, final Message msg) {
		if (msg instanceof ThreadMessage) {
			listener.onJobRemoved(((ThreadMessage) msg).mRunnable);
		}
	}

	private static void reportClearedJob(OnJobRemovedListener listener, Message msg) {
		if (msg instanceof ThreadMessage) {
			listener.onJobRemoved(((ThreadMessage) msg).mRunnable);
		}
	}

	private static void reportClearedJobExternal(OnJobRemovedListener listener, Message msg) {
		if (msg instanceof ThreadMessage) {
			listener.onJobRemoved(((ThreadMessage) msg).mRunnable);
		}
	}

	/**
	 * Stop and unknown types return without running anything; exceptions thrown by a job are
	 * logged and not rethrown, so the loop carries on.
	 */
	public void onMsg(Message msg) {
		Runnable run = null;
		try {
			switch (msg.mType) {
				case MSG_RUNNABLE:
					run = ((ThreadMessage) msg).mRunnable;
					break;
				case MSG_RUNNABLE_INTERRUPT:
					run = ((MessageInterrupt) msg).mRunnable;
					break;
				case MSG_STOP_THREAD:
				default:
					// DO NOTHING!
					return;
			}
			run.run();
		} catch (Exception e) {
			Log.e("SyneniaReader", "WorkerThread(" + mName + ").onMsg(" + msg.mType + ") " +
					"exception: ");
			Log.e("SyneniaReader", Log.getStackTraceString(e));
		}
	}

	public void startThread() {
		mStopped = false;
		mThread.setName(">>" + mName);
		mThread.start();
		// The start permit is released in a finally after init, so this returns even when init
		// throws.
		mStartSemaphore.acquireUninterruptibly();
	}

	public void stopThread() {
		// The queue is emptied before the stop message is added, so no pending job runs ahead of
		// it.
		clearMessageQueue();
		mMessageQueue.addLast(new Message(MSG_STOP_THREAD));
		// The interrupt can break an interruptible wait in the worker; the caller then blocks
		// until run has left its loop.
		mThread.interrupt();
		mRunSemaphore.acquireUninterruptibly();
	}

	public void stopThread(OnJobRemovedListener listener) {
		clearMessageQueue(listener);
		mMessageQueue.addLast(new Message(MSG_STOP_THREAD));
		mThread.interrupt();
		mRunSemaphore.acquireUninterruptibly();
	}

	public boolean processNextMessage() {
			try {
				// The thread name is prefixed with "||" while waiting for a message and with ">>"
				// while handling one; mIdle is true only during getNext.
				mThread.setName("||" + mName);
				mIdle = true;
				mCurrentMessage = mMessageQueue.getNext();
				mIdle = false;
				mThread.setName(">>" + mName);

				if (mCurrentMessage == null) {
					// A null message ends no loop: true is returned and run calls this method
					// again.
					return true;
				}

				if (mCurrentMessage.mType == MSG_STOP_THREAD) {
					Log.i(TAG, "WorkerThread " + mThread.getName() + ": STOPPING THREAD!");
					mStopped = true;
					return false;
				}
				onMsg(mCurrentMessage);
			} catch (Exception getMessageExitException) {
				String exceptionMessage = getMessageExitException.getMessage() == null ? "" : getMessageExitException.getMessage();
				Log.e(TAG, "WorkerThread " + mThread.getName() + ": " + (exceptionMessage.isEmpty() ? "<No message>" : exceptionMessage));
				Log.e(TAG, Log.getStackTraceString(getMessageExitException));
			} finally {
				// The message is signalled done in every case, including when onMsg or getNext
				// threw, so a caller blocked on it can go on.
				if (mCurrentMessage != null) {
					mCurrentMessage.signalDone();
				}
				mCurrentMessage = null;
			}
		return true;
	}

	@Override
	public void run() {
		try {
			try {
				init();
			} finally {
				mStartSemaphore.release();
			}
			// The loop ends when a stop message makes processNextMessage return false.
			while (!mStopped && processNextMessage()) {
				// Loop until processNextMessage returns false indicating exit from thread
			}
		} catch (Exception e) {
			Log.e("SyneniaReader", "WorkerThread " + mThread.getName() + ": " + e.getMessage());
		} finally {
			// The queue goes into dummy mode before the run permit is released, and finit runs
			// last, so stopThread may return before finit has finished.
			mMessageQueue.enteryDummyMode();
			mRunSemaphore.release();
			finit();
		}
	}

	/**
	 * Messages other than two ThreadMessages match only when they are the same object.
	 */
	private boolean isSameJob(Message message1, Message message2) {
		if (message1 instanceof ThreadMessage && message2 instanceof ThreadMessage) {
			ThreadMessage threadMessage1 = ((ThreadMessage) message1);
			ThreadMessage threadMessage2 = ((ThreadMessage) message2);
			Runnable job1 = (threadMessage1).mRunnable;
			Runnable job2 = (threadMessage2).mRunnable;
			return mJobComparator.equals(job1, job2);
		} else {
			return message1 == message2;
		}
	}
}
