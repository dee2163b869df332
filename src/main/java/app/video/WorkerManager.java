/*
 * Runs the pool's threads for video work. startWorkers creates DecodeWorkers and submits two jobs
 * for each: a decode job keyed by the worker's list index and a render job that carries the worker
 * itself. startRecording registers an Mp4RecordWorker under a stream id and submits its writer
 * job. execute later receives each job's code, argument and id on a pool thread and routes it to
 * the matching loop, finding workers by that same index or id. stopAll wakes and stops every
 * decode worker before shutting the pool down and dropping all workers.
 */
package app.video;

import app.logging.WorkerPool;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class WorkerManager extends WorkerPool {
    private static final int CODE_RENDER = 101;
    private static final int CODE_DECODE = 102;
    private static final int CODE_ENCODE = 103;
    private static final int CODE_RECORD = 104;
    /**
     * Indexed by the id passed with each decode job, so a worker's position must equal that id.
     */
    private ArrayList<DecodeWorker> workers2 = new ArrayList();
    /**
     * Keyed by stream id. execute looks up the recorder here for encode and record jobs, and a job
     * whose id has no entry does nothing.
     */
    private final HashMap<Long, Mp4RecordWorker> recorders = new HashMap();
    protected String threadTag = "CM_MultipleThread";
    private VideoService host;

    public WorkerManager() {
    }

    public WorkerManager(VideoService host) {
        this.host = host;
    }

    @Override
    protected int execute(Thread thread, int code, Object arg, long id) {
        switch (code) {
            case CODE_RENDER:
                if ((DecodeWorker) arg != null) {
                    ((DecodeWorker) arg).renderLoop(thread, arg, id);
                }
                break;
            case CODE_DECODE:
                this.workers2.get((int) id).decodeLoop(thread, arg, id);
                break;
            case CODE_ENCODE:
                Mp4RecordWorker encoder;
                synchronized (this.recorders) {
                    encoder = this.recorders.get(id);
                }
                if (encoder != null) {
                    encoder.encodeLoop(thread, arg, id);
                }
                break;
            case CODE_RECORD:
                Mp4RecordWorker recorder;
                synchronized (this.recorders) {
                    recorder = this.recorders.get(id);
                }
                if (recorder != null) {
                    recorder.writeMp4Loop(thread, arg, id);
                }
        }

        return 0;
    }

    /**
     * Returns the worker serving the fewest pending stream ids, with ties going to the lowest
     * index, or null when no workers have been started.
     */
    public DecodeWorker findLeastLoaded(long id) {
        int count = this.workers2.size();
        if (count == 0) {
            return null;
        } else {
            int bestIndex = 0;
            int bestLoad = Integer.MAX_VALUE;

            for (int i = 0; i < count; ++i) {
                int load = this.workers2.get(i).pendingCount();
                if (load < bestLoad) {
                    bestIndex = i;
                    bestLoad = load;
                }
            }

            return this.workers2.get(bestIndex);
        }
    }

    public void startWorkers(int count) {
        for (int i = 0; i < count; ++i) {
            DecodeWorker worker = new DecodeWorker(this.host);
            worker.running = true;
            // Inserted at i so that execute's workers2.get(id) for decode job i returns this
            // worker.
            this.workers2.add(i, worker);
            this.submit(CODE_DECODE, "THREAD_DECODE", (Object) null, (long) i);
        }

        int size = this.workers2.size();

        for (int i = 0; i < size; ++i) {
            this.submit(CODE_RENDER, "THREAD_RANDER", this.workers2.get(i), (long) i);
        }


    }

    public void startRecording(long id, String path) {
        Mp4RecordWorker recorder = new Mp4RecordWorker(this.host, path);
        synchronized (this.recorders) {
            this.recorders.put(id, recorder);
        }
        this.submit(CODE_RECORD, "THREAD_RECORD", path, id);
    }

    public void stopAll() {
        Iterator<DecodeWorker> iterator = this.workers2.iterator();

        while (iterator.hasNext()) {
            DecodeWorker worker = iterator.next();
            // Signalling under the worker's lock wakes any decode or render thread parked in
            // hasWork.await. With running false, those threads return at their next loop check.
            worker.lock.lock();

            try {
                worker.hasWork.signalAll();
                worker.running = false;
            } catch (Exception e) {
                ;
            } finally {
                worker.lock.unlock();
            }
        }

        try {
            Thread.sleep(1L);
        } catch (Exception e) {
            ;
        }

        this.shutdown();
        this.workers2.clear();
        synchronized (this.recorders) {
            this.recorders.clear();
        }
    }

    public void stopRecording(long id) {
        Mp4RecordWorker recorder;
        synchronized (this.recorders) {
            recorder = this.recorders.get(id);
        }
        if (recorder != null) {
            // Stops the thread that writeMp4Loop recorded when it began.
            this.stopWorker(recorder.workerThread);
            synchronized (this.recorders) {
                this.recorders.remove(id);
            }
        }

    }

    @Override
    protected boolean needsInterrupt(int code) {
        return true;
    }
}
