package com.solvovio.text.smsiphoneios14.utils;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Logs a line and returns Result.success() without doing any other work.
 */
public class MyWorker extends Worker {

  public MyWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
    super(appContext, params);
  }

  @NonNull
  @Override
  public Result doWork() {
    Log.d("MyWorker", "Performing long running task in scheduled job");
    return Result.success();
  }
}
