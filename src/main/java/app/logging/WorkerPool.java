/*
 * Runs each submitted task on its own thread, with subclasses supplying the work in execute and
 * deciding per type whether stopping should interrupt it. A Worker stays in workers after
 * finishing until shutdown, stopWorker or stopWorkersOfType removes it, so the counts include
 * finished threads. active marks a launched worker that has neither returned from execute nor been
 * claimed. The stop methods claim a worker before interrupting it, then join it.
 */
package app.logging;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class WorkerPool {
	
	protected abstract boolean needsInterrupt(int type);
	protected abstract int execute(Thread thread, int type, Object payload, long timestamp);

	class Worker extends  Thread {
		int type;
	    Object payload;
	    long timestamp;
	    volatile boolean active;
	    
		public Worker() {
			this.type = 0;
			this.payload = null;
			this.timestamp = 0;
		    this.active = false;
		}

		public void launch() {
			if (this.active) {
				return;
			}
			this.active = true;
			this.start();
	    }
		
	    /**
	     * Turns an active worker inactive and reports whether this call did so; the stop methods
	     * use it to interrupt only workers that are still running.
	     */
	    public boolean tryClaim() {
	    	if (!this.active) {
	    		return false;
	    	}
	    	this.active = false;
	    	return true;
	    }
	    
		public void run() {
	        execute(this, this.type, this.payload, this.timestamp);
	        // Cleared after execute returns, so a finished worker fails tryClaim and is joined
	        // without an interrupt.
	        this.active = false;
		}
		 
	}
	
	
    private final ConcurrentLinkedQueue<Worker> workers = new ConcurrentLinkedQueue<>();
        
    public long  submit( int type, String name, Object payload, long timestamp) {
    	Worker worker = new Worker();
    	worker.payload = payload;
    	worker.timestamp = timestamp;
    	worker.type = type;
		worker.setName(name);
    	// The thread starts before it is added to workers, so it may finish before it is listed;
    	// shutdown then simply joins it.
    	worker.launch();
        workers.add(worker);
        return worker.getId();
    }

    public int submitCopies( int type, int count, String basename, Object payload, long timestamp) {
        for (int i = 0; i < count; i++) {
        	// Names run from basename0 to basename followed by count-1, and every worker shares
        	// the same payload object.
        	this.submit(type, basename + Integer.toString(i),  payload, timestamp);
        }
        return count;
    }

    
    // Interrupt active threads where needed, then join all threads and clear the pool
    public void shutdown() {
    	// interrupt active threads
        for (Worker thread : workers) {
        	if (!thread.tryClaim()) { // already finished or claimed
                continue;
        	}
            if (this.needsInterrupt(thread.type) ) {
                   thread.interrupt();
            }            
        }
        // join all threads
        for (Worker thread : workers) {
           try {
				thread.join();
		    } catch (InterruptedException ex) {
			   // keep the interrupt and leave the pool listed, since this worker may still run
			   Thread.currentThread().interrupt();
			   return;
		    }
	     }
         workers.clear();        
    }

    
    public void stopWorker(Thread thread) {
    	Worker threadObj = (Worker)thread;
        // A removed Worker is joined only when this call claimed it; one already finished or
        // claimed is just removed. A thread that is not a Worker throws ClassCastException at the
        // cast above.
        if (workers.remove(threadObj)) {
            try {
                // if active, interrupt where needed and join
            	if (threadObj.tryClaim()) {
            		if (this.needsInterrupt(threadObj.type) )
            			threadObj.interrupt();
            		threadObj.join();
            	}
            } catch (InterruptedException e) {
            }
        }
    }
 
    // Stop all threads of a specific type
    public  void stopWorkersOfType(int type) {
    	// interrupt active matching threads
        for (Worker thread : workers) {
        	if( thread.type == type) { 
        		if (!thread.tryClaim())  // already finished or claimed
                    continue;
                if (this.needsInterrupt(thread.type) )  {
                	   thread.interrupt();
                }
        	}
        }
        // remove and join all matching threads
        Iterator<Worker> it = workers.iterator();
        // Second pass: removes each matching worker through the iterator and joins it, whether or
        // not it was interrupted.
        while(it.hasNext()) { 
           Worker thread = it.next();
           if( thread.type == type) {
               it.remove();
               try {				
        			thread.join();
        	   } catch (InterruptedException ex) {
        			// ignore
        	   }
           }
        }
    }

    public int workerCount() {
        return workers.size();
    }
    
    public int countOfType(int type) {
    	int count = 0;
        for (Worker t : workers) {
            if (t.type == type) {
            	count++;
            }
        }
        return count;
    }
    
    // Returns true once the worker is no longer marked active
    public boolean isRunning(Thread thread) {
    	// A claimed worker whose thread is still inside execute also reads as not active here.
    	Worker wtread = (Worker)thread;
    	return !wtread.active ;
    }
}
