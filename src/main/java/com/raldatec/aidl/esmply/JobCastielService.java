/*
 * Keeps the two guard services running. Each start of this service schedules a periodic job under
 * one fixed id, and each run of that job looks through the running services and starts
 * LocalCastielService or RemoteCastielService if it is not listed. The job does its check
 * synchronously and reports no pending work.
 */
package com.raldatec.aidl.esmply;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.List;

/**
 * 守护任务（Android 5.0 起）：用 JobScheduler 周期性检查两个守护服务，
 * 哪个不在运行就重新启动哪个。
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobCastielService extends JobService {
	private static final int JOB_ID = 1;
	// 检查间隔（毫秒）；Android 7.0 起系统最短按 15 分钟执行周期任务
	private static final long JOB_INTERVAL = 60 * 1000;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		scheduleJob();
		// START_STICKY asks the system to recreate the service after it is killed, which calls
		// onStartCommand and so scheduleJob again.
		return START_STICKY;
	}

	// Scheduling again with the same id replaces the earlier job, so repeated starts keep one.
	private void scheduleJob() {
		try {
			JobInfo.Builder builder = new JobInfo.Builder(JOB_ID,
					new ComponentName(getPackageName(), JobCastielService.class.getName()));
			builder.setPeriodic(JOB_INTERVAL);
			// The job is not kept across reboots; it exists only once this service has been
			// started.
			builder.setPersisted(false);
			JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
			jobScheduler.schedule(builder.build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onStartJob(JobParameters params) {
		if (!isServiceWork(LocalCastielService.class.getName())) {
			startService(new Intent(this, LocalCastielService.class));
		}
		if (!isServiceWork(RemoteCastielService.class.getName())) {
			startService(new Intent(this, RemoteCastielService.class));
		}
		// The check is done here, so no work is left running for the job.
		return false;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		// Returning false tells the system not to retry this run if it is stopped early; the
		// periodic schedule goes on.
		return false;
	}

	/**
	 * 判断服务是否在运行
	 */
	@SuppressWarnings("deprecation")
	private boolean isServiceWork(String serviceName) {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Looks at up to 100 running services and matches by fully qualified class name; a null
		// list counts as not running, so the service is started.
		List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(100);
		if (list == null) {
			return false;
		}
		for (ActivityManager.RunningServiceInfo info : list) {
			if (info.service.getClassName().equals(serviceName)) {
				return true;
			}
		}
		return false;
	}
}
