// Stand-in for the absent core.monitor library's job service (no registry serves it), written from
// its callers, over androidx's JobIntentService: each enqueued work runs onWork then onWorkEnd, and
// a repeatable job enqueues itself again.
package core.monitor.service;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

public abstract class BaseJobService extends JobIntentService {
    public abstract void onWork(Intent intent);

    public abstract void onWorkEnd();

    public abstract int getJobId();

    public abstract boolean isRepeatable();

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        onWork(intent);
        onWorkEnd();
        if (isRepeatable()) {
            enqueueWork(this, getClass(), getJobId(), new Intent(this, getClass()));
        }
    }
}
