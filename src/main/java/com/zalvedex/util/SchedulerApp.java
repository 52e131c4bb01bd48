/*
 * Starts the scheduler: a Timer runs SchedulerTask at a fixed rate of the given number of seconds,
 * with the first run one period after construction. main uses a 60-second period and a shared
 * thread group. The Timer's thread is not a daemon, so the JVM keeps running after main returns.
 */
package com.zalvedex.util;

import java.util.Timer;

public class SchedulerApp
{
	Timer timer;
	
	static final String CLASSNAME = "SchedulerApp";

	public SchedulerApp(int seconds, ThreadGroup parentThreadGroup)
	{
		timer = new Timer();
		try
		{
			timer.scheduleAtFixedRate(new SchedulerTask(parentThreadGroup), seconds * 1000, seconds * 1000);
		}
		catch(Exception e)
		{
			ScheduleLogger.logMessage("Exception in SchedulerApp: " + e.getMessage());						
		}
	}

	public static void main(String[] args)
	{
		ScheduleLogger.logMessage("Application Started");

		ThreadGroup tg = new ThreadGroup("ePipeScheduler");
		new SchedulerApp(60, tg);  
	
		ScheduleLogger.write(CLASSNAME, "main", "", 0, 0, "Sheduler started");
	}
}
