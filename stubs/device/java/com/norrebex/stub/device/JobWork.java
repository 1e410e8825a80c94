package com.norrebex.stub.device;

import android.app.Service;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowJobScheduler;

/**
 * THE DEVICE STAND-IN's job scheduler, not part of the app. Robolectric's JobScheduler records
 * jobs but drops the work of {@code JobScheduler.enqueue}; this shadow keeps it, and {@link #run}
 * delivers it as Android's job scheduler does: it binds the job's service, starts the job, hands
 * the work out through the job's callback (dequeueWork) and, once the queue is empty, ends the job
 * and destroys the service. Jobs have no constraints here, so queued work runs at once. Used by the
 * device console (after each step) and by tests ({@code @Config(shadows = JobWork.class)}).
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class JobWork extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    private static final List<Object[]> queued = new ArrayList<>(); // {JobInfo, JobWorkItem}
    private static final Set<Integer> running = new HashSet<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        synchronized (queued) {
            queued.add(new Object[] {job, work});
        }
        return super.enqueue(job, work);
    }

    @Resetter
    public static void reset() {
        synchronized (queued) {
            queued.clear();
            running.clear();
        }
    }

    /** Starts a job for each job id with queued work and none running; returns the started services. */
    @SuppressWarnings("unchecked")
    public static List<String> run() throws Exception {
        List<String> started = new ArrayList<>();
        List<JobInfo> toStart = new ArrayList<>();
        synchronized (queued) {
            for (Object[] q : queued) {
                JobInfo job = (JobInfo) q[0];
                if (running.add(job.getId())) {
                    toStart.add(job);
                }
            }
        }
        for (JobInfo job : toStart) {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(job.getService().getClassName(),
                    true, JobWork.class.getClassLoader());
            ServiceController<? extends Service> service = Robolectric.buildService(cls).create();
            IJobService binder = IJobService.Stub.asInterface(
                    service.get().onBind(new Intent().setComponent(job.getService())));
            binder.startJob(new JobParameters(new Callback(job.getId(), service), null, job.getId(), job.getExtras(),
                    null, null, 0, false, false, false, null, null, null));
            started.add(cls.getSimpleName());
        }
        return started;
    }

    /** The job's side of the scheduler: hands out its queued work, and ends the job when none is left. */
    private static final class Callback extends IJobCallback.Stub {
        private final int jobId;
        private final ServiceController<? extends Service> service;
        private int nextWorkId = 1;

        Callback(int jobId, ServiceController<? extends Service> service) {
            this.jobId = jobId;
            this.service = service;
        }

        @Override
        public JobWorkItem dequeueWork(int id) {
            synchronized (queued) {
                for (Object[] q : queued) {
                    if (((JobInfo) q[0]).getId() == jobId) {
                        queued.remove(q);
                        JobWorkItem work = (JobWorkItem) q[1];
                        work.setWorkId(nextWorkId++);
                        return work;
                    }
                }
                running.remove(jobId);
            }
            new Handler(Looper.getMainLooper()).post(service::destroy);
            return null;
        }

        @Override
        public boolean completeWork(int id, int workId) {
            return true;
        }

        @Override
        public void jobFinished(int id, boolean reschedule) {
        }

        @Override
        public void acknowledgeStartMessage(int id, boolean ongoing) {
        }

        @Override
        public void acknowledgeStopMessage(int id, boolean reschedule) {
        }

        @Override
        public void acknowledgeGetTransferredDownloadBytesMessage(int id, int workId, long bytes) {
        }

        @Override
        public void acknowledgeGetTransferredUploadBytesMessage(int id, int workId, long bytes) {
        }

        @Override
        public void updateEstimatedNetworkBytes(int id, JobWorkItem item, long download, long upload) {
        }

        @Override
        public void updateTransferredNetworkBytes(int id, JobWorkItem item, long download, long upload) {
        }

        @Override
        public void setNotification(int id, int notificationId, android.app.Notification notification, int policy) {
        }
    }
}
