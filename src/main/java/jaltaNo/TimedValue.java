package jaltaNo;

import java.util.Calendar;

/**
 * Value with a failure message code and an optional timeout clock. The timeout starts counting only when
 * startTimer is called.
 */
public
class TimedValue
{

	/**
	 * -1 until startTimer runs; hasDeadline and isTimedOut treat -1 as not started.
	 */
	private
	long deadlineMillis;

	private
	Object payload;

	private
	int failureMessage;

	private
	int type;

	private
	long timeoutMillis;

	/**
	 * The timeoutMillis argument is a duration in milliseconds, added to the current time by
	 * startTimer.
	 */
	public TimedValue (int type, int failureMessage, long timeoutMillis, Object payload)
	{

		this.type = type;

		this.failureMessage = failureMessage;

		this.payload = payload;

		this.timeoutMillis = timeoutMillis;

		this.deadlineMillis = -1;

	}

	public TimedValue (int type, int failureMessage, Object payload)
	{

		this.type = type;

		this.failureMessage = failureMessage;

		this.payload = payload;

		this.timeoutMillis = 30000;

		this.deadlineMillis = -1;

	}

	public TimedValue (int type, Object payload)
	{

		this.type = type;

		this.failureMessage = 5500;

		this.payload = payload;

		this.timeoutMillis = 30000;

		this.deadlineMillis = -1;

	}

	public
	int getType()
	{
		return type;
	}

	public
	Object getPayload()
	{
		return payload;
	}

	public
	int getFailureMessage()
	{
		return failureMessage;
	}

	public
	boolean hasDeadline()
	{
		return -1 != deadlineMillis;
	}

	public
	boolean hasFailureMessage()
	{
		return 5500 != failureMessage;
	}

	public
	boolean isTimedOut()
	{
		// Never true before startTimer.
		return hasDeadline() && deadlineMillis <= Calendar.getInstance().getTimeInMillis();
	}

	public
	void startTimer()
	{
		// With the default 30000 and a start at 1000 ms, the deadline is 31000, and isTimedOut
		// becomes true from 31000 on.
		this.deadlineMillis = Calendar.getInstance().getTimeInMillis() + timeoutMillis;
	}
}
