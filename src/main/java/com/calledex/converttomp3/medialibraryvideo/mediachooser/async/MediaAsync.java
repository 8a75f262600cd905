package com.calledex.converttomp3.medialibraryvideo.mediachooser.async;

import android.os.AsyncTask;

/**
 * Base of the gallery's background tasks; THREAD_POOL_EXECUTOR is AsyncTask's.
 */
public abstract class MediaAsync<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
