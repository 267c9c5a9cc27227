/*
 * Runs queued items through a caller's IProcess on DtsAsyncTasks, with at most three tasks active
 * at once. The thread that start creates loops over a state machine: while running, it hands out
 * the head of the queue when fewer than three tasks are active; when the queue is empty, it calls
 * the all-finish listener and suspends. addLast and addFirst resume the loop and stop ends it. The
 * task callbacks count active tasks and pass each item to dtsProcessBefore, dtsProcess and
 * dtsProcessAfter.
 */
package com.galsalor.app_kr_507.Utils;

import com.galsalor.app_kr_507.Framework.DtsAsyncTask;

import java.util.LinkedList;

public class DtsProcessQueue implements DtsAsyncTask.IProcess {

	private IAllProcessFinish _finish;
	/**
	 * Cap on tasks that are between dtsOnAsyncTaskBegin and dtsOnAsyncTaskEnd; at the cap the loop
	 * keeps polling until one ends.
	 */
	private final static int SAME_TIME_PROCESS_COUNT = 3;
	/**
	 * Volatile so the worker thread sees state changes made by other threads without taking the
	 * lock.
	 */
	private volatile int _state;
	private int _processCount = 0;
	private LinkedList<Object> _queue;
	/**
	 * Set by the worker thread itself when process starts; stop and resume interrupt it to wake a
	 * sleeping loop.
	 */
	private Thread _thread;
	private IProcess _callback;
	public interface IProcess {
		void dtsProcess(Object item);
		void dtsProcessAfter(Object item);
		void dtsProcessBefore(Object item);
	}

	public synchronized int getProcessCount() {
		return _processCount;
	}
	
	public synchronized void increaseProcessCount() {
		_processCount++;
	}
	
	public synchronized void decreaseProcessCount() {
		_processCount--;
	}
	
	public final class State {
		public final static int INIT 	= 1;
		public final static int SUSPEND = INIT+1;
		public final static int STOP    = INIT+2;
		/**
		 * Values 1 to 4; INIT matches no case in the loop.
		 */
		public final static int RUNNING	= INIT+3;
	}
	
	public DtsProcessQueue(IProcess callback) {
		_state		= State.INIT;
		_queue 		= new LinkedList<Object>();
		_callback	= callback;
	}
	
	public synchronized void start() {
		// Each call starts a new worker thread that runs process.
		_state = State.RUNNING;

		new Thread(new Runnable() {
			public void run() {
				process();
			} }).start();
	}
	
	/**
	 * The loop ends on its next pass; the interrupt wakes it from its long sleep in SUSPEND.
	 * Items already handed to tasks still run.
	 */
	public synchronized void stop() {
		_state = State.STOP;
		_queue.clear();
		if( _thread != null ) {
			_thread.interrupt();
		}
	}

	public synchronized boolean isSuspend() {
		return _state == State.SUSPEND;
	}

	public synchronized boolean isRunning() {
		return _state == State.RUNNING;
	}
	
	public synchronized void suspend() {
		_state = State.SUSPEND;
	}

	public synchronized void resume() {
		// The interrupt cuts short the sleep in the SUSPEND loop, which then sees RUNNING and
		// leaves.
		_state = State.RUNNING;
		if( _thread != null ) {
			_thread.interrupt();
		}
	}
	
	public void setAllProcessFinishListener(IAllProcessFinish finish) {
		_finish = finish;
	}
	
	
	
	protected boolean process() {
		_thread = Thread.currentThread();
		boolean running = true;
		
		while( running ) {

			// handle the current state
			switch( _state ) {
			case State.SUSPEND:
				// wait, until given interrupt.
				while( _state == State.SUSPEND ) {
					try {
						DtsLog.i("DtsProcessQueue", "supend");
						// Sleeps one day (86,400,000 ms) at a time, and only an interrupt ends the
						// wait early.
						Thread.sleep(60*60*24*1000);
					} catch (InterruptedException e) {
						DtsLog.i("DtsProcessQueue", "resume");
					}
				}
				break;
				
			case State.STOP:
				DtsLog.i("DtsProcessQueue", "stop");
				running = false; 
				break;
			
			case State.RUNNING:
				DtsLog.i("DtsProcessQueue", "running");
				// The queue is read and the loop suspended under the lock that addLast and
				// addFirst take, so an item added meanwhile is neither raced on nor left asleep.
				synchronized( this ) {
					if( _queue.size() > 0 ) {
						if( getProcessCount() < SAME_TIME_PROCESS_COUNT ) {
							// Taken from the head, so items added with addFirst run before older
							// ones.
							final Object obj = _queue.getFirst();
							_queue.removeFirst();
		
							(new DtsAsyncTask()).start(new Object[] { obj }, this);
						}
					}
					else {
						// Runs on the worker thread each time the queue empties, including right
						// after start with nothing queued; the last items handed out may still be
						// running.
						if( _finish != null ) {
							_finish.dtsAllProcessFinish();
							DtsLog.i("DtsProcessQueue", "finish");
						}
						suspend();
					}
				}

				break;
			}
		}

		DtsLog.i("DtsProcessQueue", "end");
		return true;
	}
	
	public synchronized void addLast(Object obj) {
		_queue.addLast(obj);
		resume();
	}

	public synchronized void addFirst(Object obj) {
		_queue.addFirst(obj);
		resume();
	}
	
	public static interface IAllProcessFinish {
		public void dtsAllProcessFinish();
	}

	// Async Task Process Interface
	@Override
	public void dtsOnAsyncTaskEnd(boolean isSucess, Object[] param) {
		// isSucess is ignored, so dtsProcessAfter runs for every item.
		_callback.dtsProcessAfter(param[0]);
		
		decreaseProcessCount();
	}

	@Override
	public void dtsOnAsyncTaskBegin(Object[] param) {
		// Counting starts here, so a task that has been launched but has not yet begun doesn't
		// count toward the cap.
		increaseProcessCount();
		_callback.dtsProcessBefore(param[0]);
	}

	@Override
	public void dtsOnAsyncTaskUpdateUI(int currentPos, int totalCount, Object param) {
		
	}

	@Override
	public boolean dtsOnAsyncTask(DtsAsyncTask task, Object[] param) {
		_callback.dtsProcess(param[0]);
		// Always reports success; what the item's outcome means is left to the callback.
		return true;
	}
}
