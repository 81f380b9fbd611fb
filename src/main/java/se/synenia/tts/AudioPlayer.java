/*
 * Plays one clip at a time through a single MediaPlayer, from a file path, a raw resource or a
 * URI, and can stop it at an end time. Each play call schedules a StopAudioTask on a Timer. When
 * the task fires it stops playback, releases the caller's semaphore and calls the ClipEndListener;
 * stop or a new play cancels it instead and reports the clip as cancelled. Pause, resume and seek
 * reschedule the task for the time left to the end position. One reentrant lock guards the player
 * and timer state, and blocking callers wait on the semaphore only after releasing that lock.
 */
package se.synenia.tts;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.ReentrantLock;

public class AudioPlayer
{
	/**
	 * Strategy that hands a source to the player; play calls it on each attempt, just before
	 * prepare.
	 */
	public interface SetDataSourceMethod
	{
		public void setDataSource(MediaPlayer player) throws IOException;
	}

	public interface ClipEndListener
	{
		public void onClipEnd(boolean cancelled);
	}

	public static class SetDataSourceByPath implements SetDataSourceMethod
	{

		private String mPath = null;

		public SetDataSourceByPath(String path)
		{
			mPath = path;
		}

		@Override
		public void setDataSource(MediaPlayer player) throws IOException
		{
			// The stream is closed in finally once the player holds the descriptor, and also when
			// setDataSource throws.
			FileInputStream fis = null;
			try
			{
				fis = new FileInputStream(mPath);
				player.setDataSource(fis.getFD());
			}
			finally
			{
				if (fis != null)
					fis.close();
			}
		}

	}

	public static class SetDataSourceByResourceId implements SetDataSourceMethod
	{
		private Context mContext = null;
		private int mResourceId = 0;

		public SetDataSourceByResourceId(Context context, int resourceId)
		{
			mContext = context;
			mResourceId = resourceId;
		}

		@Override
		public void setDataSource(MediaPlayer player) throws IOException
		{
			AssetFileDescriptor afd = null;
			try
			{
				afd = mContext.getResources().openRawResourceFd(mResourceId);
				// A raw resource lies inside the package file, so the offset and declared length
				// pick just its bytes from the shared descriptor.
				player.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getDeclaredLength());
			}
			finally
			{
				if (afd != null)
					afd.close();
			}
		}

	}

	public static class SetDataSourceByUrl implements SetDataSourceMethod
	{

		private Context context= null;
		private Uri uri = null;

		public SetDataSourceByUrl(Context context, Uri uri)
		{
			this.context = context;
			this.uri = uri;
		}

		@Override
		public void setDataSource(MediaPlayer player) throws IOException
		{
			player.setDataSource(context, uri);
		}

	}

	public static class StopAudioTask extends TimerTask
	{

		private boolean cancelled = false;

		final AudioPlayer mAudioPlayer;

		final ClipEndListener mClipEndListener;

		final Semaphore mSemaphore;
		/**
		 * Set while this task itself drives stop, so the nested cancel made by stopTimer returns
		 * at once instead of releasing the semaphore and calling the listener a second time.
		 */
		private boolean recursionGuard = false;

		public StopAudioTask(AudioPlayer audioPlayer, Semaphore semaphore,
				ClipEndListener clipEndListener)
		{
			mAudioPlayer = audioPlayer;
			mSemaphore = semaphore;
			mClipEndListener = clipEndListener;
		}

		/**
		 * Cancels with notification: the waiter is released and onClipEnd(true) is called before
		 * the timer entry is cancelled.
		 */
		@Override
		public boolean cancel()
		{
			if (recursionGuard)
				return true;

			try
			{
				recursionGuard = true;
				execute(true);
			}
			finally
			{
				recursionGuard = false;
			}

			cancelled = true;
			return super.cancel();
		}

		/**
		 * Cancels without releasing or notifying, for a task that is only paused or replaced by a
		 * copy.
		 */
		public boolean cancelSilently()
		{
			cancelled = true;
			return super.cancel();
		}

		/**
		 * A TimerTask cannot be scheduled twice, so rescheduling needs a fresh task with the same
		 * semaphore and listener.
		 */
		public StopAudioTask copy()
		{
			return new StopAudioTask(mAudioPlayer, mSemaphore, mClipEndListener);
		}

		private void execute(boolean cancelled)
		{
			if (mSemaphore != null)
				mSemaphore.release();
			if (mClipEndListener != null)
				mClipEndListener.onClipEnd(cancelled);
		}

		public boolean isCancelled()
		{
			return cancelled;
		}

		/**
		 * The guard lets stop call stopTimer, which calls cancel on this task; cancel returns at
		 * once and stopTimer clears the field. execute(false) then reports a normal end after the
		 * lock is released.
		 */
		@Override
		public void run()
		{
			if (recursionGuard)
				return;

			try
			{
				mAudioPlayer.mLock.lock();
				// A task that was cancelled or replaced while waiting for the lock does nothing.
				if (mAudioPlayer.mStopAudioTask != this)
					return;
				recursionGuard = true;
				mAudioPlayer.stop();
			}
			finally
			{
				recursionGuard = false;
				mAudioPlayer.mLock.unlock();
			}
			execute(false);
		}
	}

	/**
	 * Tries up to three times to load, prepare, seek, schedule and start. A failed attempt resets
	 * the player to idle so the next one can set a source. If all attempts fail, the semaphore is
	 * released so a waiting caller does not block forever.
	 */
	private void play(float startSecond, float endSecond, Semaphore semaphore,
			ClipEndListener clipEndListener, SetDataSourceMethod setDataSourceMethod)
	{
		boolean success = false;
		int attempts = 0;

		try
		{
			mLock.lock();

			while (!success && attempts < 3)
			{
				attempts++;
				try
				{
					mStopped = false;
					mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mMediaPlayer.setLooping(false);
					setDataSourceMethod.setDataSource(mMediaPlayer);
					mMediaPlayer.prepare();
					mMediaPlayer.seekTo((int) (startSecond * 1000));

					// Cancelling the previous clip's task here reports that clip as cancelled and
					// replaces the Timer before the new task is scheduled.
					if (mStopAudioTask != null)
						stopTimer();

					int duration = mMediaPlayer.getDuration();
					// Start 1.5 s and end 3.0 s give a 1500 ms delay and an end position of 3000
					// ms; with end -1 the end position is the clip length.
					if (endSecond > startSecond)
						duration = (int) ((endSecond - startSecond) * 1000);
					mEndPosition = endSecond > startSecond ? (int) (endSecond * 1000) : mMediaPlayer.getDuration();

					mStopAudioTask = new StopAudioTask(this, semaphore,
							clipEndListener);
					mMediaPlayerTimer.schedule(mStopAudioTask, duration);

					mMediaPlayer.start();
					success = true;
				}
				catch (Exception exception)
				{
					Log.e("SyneniaReader", "AudioPlayer failed to start on attempt " + attempts + ", error: " +
							(exception.getMessage() == null ? "" : exception.getMessage()));

					try
					{
						mMediaPlayer.reset();
					}
					catch (Exception exceptionReset)
					{
						try
						{
							mMediaPlayer.prepare();
						}
						catch (IOException exceptionPrepare)
						{
						}
					}
				}
			}
			if (!success && semaphore != null)
				semaphore.release();
		}
		finally
		{
			mLock.unlock();
		}
	}

	final private Context mContext;

	final private FileManager mFileManager;

	/**
	 * Reentrant because the public play methods hold the lock while calling the private play,
	 * which locks again, and run calls stop while holding it.
	 */
	private final ReentrantLock mLock = new ReentrantLock();
	private MediaPlayer mMediaPlayer = new MediaPlayer();
	private Timer mMediaPlayerTimer = new Timer("MediaPlayerTimer");
	/**
	 * Task for the current clip; run compares itself with this field to tell whether it is still
	 * current.
	 */
	private StopAudioTask mStopAudioTask = null;
	/**
	 * Clip end in milliseconds, from which seekTimer derives the remaining delay.
	 */
	private int mEndPosition = 0;
	/**
	 * True when no clip is loaded; pause, resume and seek then leave the player alone and only
	 * adjust the timer.
	 */
	private boolean mStopped = true;
	private String mRootPath = "";

	public AudioPlayer(Context context)
	{
		mContext = context;
		// The default manager treats names as plain file paths: it extracts nothing and checks
		// existence on the file system.
		mFileManager = new FileManager()
		{

			@Override
			public String extractToTempFile(String fileName)
			{
				return fileName;
			}

			@Override
			public boolean fileExists(String fileName)
			{
				File file = new File(fileName);
				return file.exists();
			}
		};
	}

	public AudioPlayer(Context context, FileManager fileManager)
	{
		mContext = context;
		mFileManager = fileManager;
	}

	/**
	 * Plays a raw resource to its end. With wait set, the caller blocks until the clip ends, is
	 * cancelled or fails to start.
	 */
	public void play(int resourceId, boolean wait)
	{
		Semaphore semaphore = wait ? new Semaphore(0) : null;

		try
		{
			mLock.lock();
			play(0, -1, semaphore, null, new SetDataSourceByResourceId(
					mContext, resourceId));
		}
		finally
		{
			mLock.unlock();
		}

		// The wait comes after unlock so the timer task can take the lock to stop the clip.
		if (wait)
			semaphore.acquireUninterruptibly();
	}

	public void play(Uri uri, float startSecond, boolean wait,
			ClipEndListener clipEndListener)
	{
		Semaphore semaphore = wait ? new Semaphore(0) : null;

		try
		{
			mLock.lock();
			play(startSecond, -1, semaphore, clipEndListener,
					new SetDataSourceByUrl(mContext, uri));
		}
		finally
		{
			mLock.unlock();
		}

		if (wait)
			semaphore.acquireUninterruptibly();
	}

	public void play(String filePath, float startSecond, float endSecond,
			boolean wait, ClipEndListener clipEndListener)
	{
		Semaphore semaphore = wait ? new Semaphore(0) : null;

		try
		{
			mLock.lock();
			SetDataSourceMethod setDataSourceMethod = null;
			// A path not found as given is taken as relative to the root path.
			if (mFileManager.fileExists(filePath))
				setDataSourceMethod = new SetDataSourceByPath(filePath);
			else
				setDataSourceMethod = new SetDataSourceByPath(mRootPath + '/' + filePath);
			play(startSecond, endSecond, semaphore, clipEndListener, setDataSourceMethod);
		}
		finally
		{
			mLock.unlock();
		}

		if (wait)
			semaphore.acquireUninterruptibly();
	}

	private void pauseTimer()
	{
		if (mStopAudioTask != null)
			mStopAudioTask.cancelSilently();
	}

	/**
	 * The stop task is rescheduled for the remaining time, end position minus the current position,
	 * even if pause already cancelled it.
	 */
	private void resumeTimer()
	{
		seekTimer(mMediaPlayer.getCurrentPosition(), true);
	}

	/**
	 * With end position 3000 ms, a seek to 1200 ms reschedules for 1800 ms, and a seek past the
	 * end clamps the delay to 0. Without force, a task cancelled by pause stays cancelled, so
	 * seeking while paused does not restart the timer.
	 */
	private void seekTimer(int milliseconds, boolean force)
	{
		if (mStopAudioTask != null
				&& (force || !mStopAudioTask.isCancelled()))
		{
			mStopAudioTask.cancelSilently();
			mStopAudioTask = mStopAudioTask.copy();
			long durationTime = Math.max(0, mEndPosition - milliseconds);
			mMediaPlayerTimer.schedule(mStopAudioTask, durationTime);
		}
	}

	/**
	 * Cancels the whole Timer and builds a new one, then cancels the task with notification so a
	 * waiter is released and the listener gets cancelled as true.
	 */
	private void stopTimer()
	{
		mMediaPlayerTimer.cancel();
		mMediaPlayerTimer.purge();
		mMediaPlayerTimer = new Timer("MediaPlayerTimer");
		if (mStopAudioTask != null)
		{
			mStopAudioTask.cancel();
			mStopAudioTask = null;
		}
	}

	public int getCurrentPosition()
	{
		int result = 0;
		try
		{
			mLock.lock();
			result = mMediaPlayer.getCurrentPosition();
		}
		finally
		{
			mLock.unlock();
		}
		return result;
	}

	public int getDuration()
	{
		int result = 0;
		try
		{
			mLock.lock();
			result = mMediaPlayer.getDuration();
		}
		finally
		{
			mLock.unlock();
		}
		return result;
	}

	public FileManager getFileManager()
	{
		return mFileManager;
	}

	public String getRootPath()
	{
		return mRootPath;
	}

	/**
	 * The timer is cancelled silently first, so a paused clip never reaches its stop task; any
	 * error resets the player.
	 */
	public void pause()
	{
		try
		{
			mLock.lock();
			try
			{
				pauseTimer();
				if (!mStopped)
					mMediaPlayer.pause();
			}
			catch (Exception exception)
			{
				mMediaPlayer.reset();
			}
		}
		finally
		{
			mLock.unlock();
		}
	}

	public void resume()
	{
		try
		{
			mLock.lock();
			try
			{
				resumeTimer();
				if (!mStopped)
					mMediaPlayer.start();
			}
			catch (Exception exception)
			{
				mMediaPlayer.reset();
			}
		}
		finally
		{
			mLock.unlock();
		}
	}

	public void seekTo(int milliseconds)
	{
		try
		{
			mLock.lock();
			try
			{
				seekTimer(milliseconds, false);
				if (!mStopped)
					mMediaPlayer.seekTo(milliseconds);
			}
			catch (Exception exception)
			{
				mMediaPlayer.reset();
			}
		}
		finally
		{
			mLock.unlock();
		}
	}

	public void setRootPath(String rootPath)
	{
		mRootPath = rootPath;
	}

	/**
	 * The timer is stopped even when no clip is loaded; mStopped makes sure the player is stopped
	 * and reset only once.
	 */
	public void stop()
	{
		try
		{
			mLock.lock();
			try
			{
				stopTimer();
				if (!mStopped)
				{
					mStopped = true;
					mMediaPlayer.stop();
					mMediaPlayer.reset();
				}
			}
			catch (Exception exception)
			{
				mMediaPlayer.reset();
			}
		}
		finally
		{
			mLock.unlock();
		}
	}
}
