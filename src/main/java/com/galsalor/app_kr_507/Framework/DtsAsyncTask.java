/*
 * Runs one job at a time on a fresh worker thread, with begin, progress and end steps posted
 * through a shared static Handler. The state is shared between callers and the job thread, and
 * suspend and stop only change it. The job must call checkWaitForSuspend and isStop itself to
 * honour them.
 */
package com.galsalor.app_kr_507.Framework;

import android.os.Handler;

import com.galsalor.app_kr_507.Utils.DtsLog;

public class DtsAsyncTask {
	
	/**
	 * Created when the class is first loaded, so it posts to that thread's looper. Every instance
	 * shares it, and all begin, update and end steps run there in the order they were posted.
	 */
	private static Handler _handler = new Handler();
	
	private IProcess _callback;
	private DtsProgressBar _dtsProgressBar;
	
	private CoreTask _task;
	private Object[] _params;
	private boolean _returnTask;
	
	private volatile TaskState _state = TaskState.INIT;
	
	private Thread _thread;
	
	private class CoreTask extends Thread {
		
		/**
		 * Runs the begin step on the handler's thread, so the job thread starts only after
		 * dtsOnAsyncTaskBegin has returned.
		 */
		public void requestStart() {
			
			_handler.post(
				new Runnable() {
					
					@Override
					public void run() {
						
						if (_dtsProgressBar != null) {
							
							_dtsProgressBar.init();
							_dtsProgressBar.show();
						}
						
						_state = TaskState.RUNNING;
						_callback.dtsOnAsyncTaskBegin(_params);
						_task.start();
					}
				}
			);
		}
		
		@Override
		public void run() {
			
			_returnTask = _callback.dtsOnAsyncTask(DtsAsyncTask.this, _params);
			
			_handler.post(
				new Runnable() {
					
					@Override
					public void run() {
						
						_callback.dtsOnAsyncTaskEnd(_returnTask, _params);
						
						if (_dtsProgressBar != null) {
							
							_dtsProgressBar.hide();
							_dtsProgressBar.init();
						}

						// The state returns to INIT only after the end callback has run, so a
						// start() made from inside dtsOnAsyncTaskEnd is still ignored.
						_state = TaskState.INIT;
					}
				}
			);
		}
		
		public void update(int pos, int max, Object param) {
			
			_handler.post(new TaskUpdate(pos, max, param));
		}
	}
	
	/**
	 * Moves the bar to pos of max, and only when param is non-null also calls
	 * dtsOnAsyncTaskUpdateUI. updateProgressBar passes null, so it moves the bar alone.
	 */
	class TaskUpdate implements Runnable {
		
		private int _pos;
		private int _max;
		private Object _param;
		
		public TaskUpdate(int pos, int max, Object param) {
			
			_pos = pos;
			_max = max;
			_param = param;
		}
		
		@Override
		public void run() {
			
			if (_dtsProgressBar != null) {
							
				_dtsProgressBar.setMax(_max);
				_dtsProgressBar.setPos(_pos);
			}

			if (_param != null) {
				
				_callback.dtsOnAsyncTaskUpdateUI(_pos, _max, _param);
			}
		}
	}
	
	public DtsAsyncTask() {
		
		this(null);
	}
	
	public DtsAsyncTask(DtsProgressBar dtsProgressBar) {
		
		setProgressBar(dtsProgressBar);
	}
	
	public void setProgressBar(DtsProgressBar dtsProgressBar) {
		
		_dtsProgressBar = dtsProgressBar;
	}
	
	public void start(IProcess callback) {
		
		start(null, callback);
	}
	
	public void start(Object[] params, IProcess callback) {
		
		// start() does nothing unless the state is INIT; a task that is running, suspended or
		// stopped ignores it. The state leaves INIT at once, so a second start() before the
		// posted begin has run is ignored too.
		if (_state == TaskState.INIT) {
			
			_state = TaskState.RUNNING;
			_callback = callback;
			_params = params;
			_returnTask = false;
			
			_task = new CoreTask();
			_task.requestStart();
		}
	}
	
	/**
	 * Only changes the state; the job thread pauses when it next calls checkWaitForSuspend.
	 */
	public void suspend() {
		
		DtsLog.i("DtsAsyncTask", "suspend");
		_state = TaskState.SUSPEND;
	}
	
	/**
	 * Wakes the thread last parked in checkWaitForSuspend by interrupting it. _thread stays null
	 * until a job has slept once, and until then nothing is interrupted.
	 */
	public void resume() {
		
		if (_state == TaskState.SUSPEND)
			_state = TaskState.RUNNING;
		
		if (_thread != null) {
			
			DtsLog.i("DtsAsyncTask", "resume");
			_thread.interrupt();
		}
	}
	
	/**
	 * When the task is suspended, STOP is set before resume() is called, so the woken thread keeps
	 * STOP rather than RUNNING and sees isStop() at once.
	 */
	public void stop() {
		
		DtsLog.i("DtsAsyncTask", "stop");
		
		if (isSuspend() == true) {

			_state = TaskState.STOP;
			resume();
			
			
		} else {
			
			_state = TaskState.STOP;			
		}
	}

	public void checkWaitForSuspend() {
		
		if (_state == TaskState.SUSPEND) {
			
			// Parks the calling job thread for 86400 * 1000 ms; only an interrupt from resume()
			// ends it early and sets the state back to RUNNING, unless stop() has set STOP.
			try {
				
				DtsLog.i("DtsAsyncTask", "sleep");
				
				/*　들어온 쓰레드를 임시 보관　*/
				_thread = Thread.currentThread();

				/*　하루동안 잠재운다　*/
				Thread.sleep(86400 * 1000);
				
			} catch (InterruptedException e) {
				
				if (_state != TaskState.STOP)
					_state = TaskState.RUNNING;
				
				DtsLog.i("DtsAsyncTask", "wake-up");
			}
		}
	}
	
	public boolean isStop() {
		
		return (_state == TaskState.STOP) ? true : false;
	}
	
	public boolean isRunning() {
		
		return (_state == TaskState.RUNNING) ? true : false;
	}
	
	public boolean isSuspend() {
		
		return (_state == TaskState.SUSPEND) ? true : false;
	}
	
	public Object[] getParams() {
		
		return _params;
	}
	
	public void updateProgressBar(int pos, int max) {
		
		_task.update(pos, max, null);
	}
	
	public void updateUI(int pos, int max, Object param) {
		
		_task.update(pos, max, param);
	}
	
	public enum TaskState { INIT, SUSPEND, STOP, RUNNING }
	
	public interface IProcess {
		
		public void dtsOnAsyncTaskBegin(Object[] params);
		public boolean dtsOnAsyncTask(DtsAsyncTask asyncTask, Object[] params);
		public void dtsOnAsyncTaskEnd(boolean ret, Object[] params);
		public void dtsOnAsyncTaskUpdateUI(int pos, int max, Object param);
	}
}
