package com.ixsanex.gripper.GripperBusinessLogic;

import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;
import com.ixsanex.gripper.GripperCommon.MiscellaneousUtility;
import com.ixsanex.gripper.GripperCommunicationControl.GripperCommunication;
import com.ixsanex.gripper.GripperProtocol.GripperCustomProtocol;
import com.ixsanex.gripper.GripperProtocol.GripperProtocol;
import com.ixsanex.gripper.GripperProtocol.GripperProtocol.AbstractPackageData;
import com.ixsanex.gripper.GripperProtocol.GripperProtocol.ModelSeries;
import com.ixsanex.gripper.GripperProtocol.GripperProtocol.PackageType;
import com.ixsanex.gripper.GripperProtocol.GripperProtocol.ProtocolType;
import com.ixsanex.gripper.GripperProtocol.GripperProtocol.SlowMove;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**********************************************************************
 * 夹爪业务控制抽象类
 **********************************************************************/
public abstract class GripperLogicControl implements GripperCommunication
{
	private static final Logger LOGGER = LoggerFactory.getLogger(GripperLogicControl.class);

	static
    {
		// Runs once when the class is loaded, so the uncaught-exception handler is activated
		// before any instance of a subclass can be created.
		CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
    }

	/**
	 * 夹爪状态
	 */
	public enum GripperStatus
	{
		/**
		 * Movement state mirrored from the device. Six of these states count as activated in
		 * isActivated. UNDEFINE is forced whenever the communication status enters an exception
		 * state. ACTIVATING is set only by setActivate and lasts until syncInitialize reads the
		 * device as initialized.
		 */
		UNDEFINE, INACTIVATE, ACTIVATING, ACTIVATED, MOVING, TURNING, ARRIVED, DETECTED, DROPPED;
	}
	
	/**
	 * Rotation state, tracked apart from the movement status. setActivate moves it to ACTIVATING
	 * for rotation-capable models, syncInitialize sets ACTIVATED or INACTIVATE, and
	 * syncRotationFeedback maps device feedback onto the three rotation states.
	 */
	public enum RotateStatus //方向旋转状态
	{
		UNDEFINE, INACTIVATE, ACTIVATING, ACTIVATED, ROTATING, ENDROTATION, STOPROTATION;
	}

	/**
	 * 通讯失败时是否进行存活检查
	 */
	public volatile boolean checkTimeoutException = true;

	/**
	 * 观察者列表
	 */
	private volatile List<NotifyInterface> listNotifyInterface = new ArrayList<NotifyInterface>();
	/**
	 * 搜索的定期间隔
	 */
	protected static final int INNER_SCAN_TIMER_INTERVAL = 3500;
	/**
	 * 搜索的检查间隔
	 */
	protected static final int CHECK_SCAN_TIMER_INTERVAL = 500;
	/**
	 * 最大扫描时间
	 */
	protected static final int MAX_SCAN_TIME = 4000;
	/**
	 * 扫描开始时间
	 */
	public static long scanStartTime;
	/**
	 * 循环运行时间，用于判断循环运行是否超时
	 */
	private long elapsedTime = MiscellaneousUtility.currentTimeMillis();
	/**
	 * 定期检查间隔，默认100ms
	 */
	protected long checkUpdateInterval = 100;
	/**
	 * 循环线程是否继续运行
	 */
	protected volatile boolean continueCheck = false;
	/**
	 * 循环线程是否暂停
	 */
	public volatile boolean pauseCheck = false;
	/**
	 * 信号量同步工具
	 */
	protected Semaphore semaphore = new Semaphore(0);

	/**
	 * 循环运行的线程（用于检测数据更新）
	 */
	protected Thread updateThread;
	/**
	 * 对应的夹爪协议
	 */
	public GripperProtocol gripperProtocol = null;

	/**
	 * 夹爪通讯（可以串行端口通信也可以网络通讯，相当于底层的实现方法）
	 */
	protected GripperCommunication gripperCommunication = null;

	/**
	 * 是否在到达或夹住后同步位置信息
	 */
	protected boolean synPositionAfterArrivedOrGripped = false;

	/**
	 * 是否在掉落后同步位置信息
	 */
	protected boolean synPositionAfterDroped = false;
	
	/**
	 * Works like the two position flags above but for rotation: on rotation-capable models, true
	 * keeps checkUpdate at the 100 ms interval. setRotate and a STOPROTATION poll set it, and an
	 * ENDROTATION poll in updateRotate clears it.
	 */
	protected boolean synRotateAfterStop = false;
	
	/**
	 * 夹爪通信状态
	 */
	public CommunicationStatus communicationStatus = CommunicationStatus.DISCONNECTED;

	/**
	 * 夹爪状态
	 */
	public GripperStatus gripperStatus = GripperStatus.UNDEFINE;
	
	/**
	 * Starts as UNDEFINE and changes only through setRotateStatus. syncInitialize writes it even
	 * on models where supportRotate is false, so it can read ACTIVATED on a gripper without
	 * rotation.
	 */
	public RotateStatus rotateStatus = RotateStatus.UNDEFINE;

	/**
	 * 夹爪版本
	 */
	public byte[] version;

	/**
	 * 夹爪型号
	 */
	public ModelSeries modelSeries = ModelSeries.UNDEFINE;

	/**
	 * 初始化状态
	 * 0 -> 未初始化
	 * 1 -> 已完成初始化
	 */
	public volatile int initialize = 0;

	/**
	 * 位置（100.0即完全打开，0.0即完全关闭）
	 */
	public volatile float position = 0;

	/**
	 * 力矩
	 */
	public volatile int force = 0;

	/**
	 * 速度
	 */
	public volatile int speed = 0;
	
	/**
	 * 角度
	 */
	public volatile int angle = 0;
	
	/**
	 * 方向选择
	 */
	public volatile int rotate = 0;
	
	/**
	 * 方向旋转所需力
	 */
	public volatile int rotateForce = 0;
	
	/**
	 * 方向旋转所需速度
	 */
	public volatile int rotateSpeed = 0;
	
	/**
	 * 最大电流
	 */
	public volatile int maximumCurrent = -1;

	/**
	 * 是否存活
	 */
	public boolean alive = true;

	/**
	 * Modbus ID
	 */
	public byte id = 0;

	/**
	 * 存活检查失败时是否立即置为存活异常
	 */
	public boolean stopWhenRetry = false;

	/**
	 * 通讯存活尝试次数
	 */
	public long aliveCount = 0;

	/**
	 * 通讯存活失败次数
	 */
	public long aliveFailedCount = 0;

	/**
	 * 错包丢弃次数
	 */
	public int dropBufferCount = 0;

	/**
	 * 写次数
	 */
	public long writeCount = 0;

	/**
	 * 写失败次数
	 */
	public long writeFailedCount = 0;

	/**
	 * 读次数
	 */
	public long readCount = 0;

	/**
	 * 读失败次数
	 */
	public long readFailedCount = 0;

	/**
	 * 等待可用长度计数（异步数据通讯使用）
	 */
	public long waitForLengthAvailableCount = 0;

	/**
	 * 等待可用长度失败计数（异步数据通讯使用）
	 */
	public long waitForLengthAvailableFailedCount = 0;
	
	/**
	 * 将异常的堆栈转化成字符串
	 * @param e 异常
	 */
	public static final String stackTrace(Exception e)
	{
		// A null exception gives a null result after a warning, so callers that concatenate or log
		// the result must expect null.
		String string = null;

		if (null == e)
		{
			LOGGER.warn("null == e");
		}
		else
		{
			// The StringWriter collects the same text printStackTrace would send to standard
			// error, including any cause chain, and returns it as one multi-line string.
			StringWriter stringWriter = new StringWriter();
			PrintWriter printWriter = new PrintWriter(stringWriter);
			e.printStackTrace(printWriter);
			string = stringWriter.toString();
		}

		return string;
	}

	/**
	 * debug用的日志记录函数
	 */
	protected final void debugMessage()
	{
		// Logs the id, the alive and transfer counters and the retry limits at info level.
		// setCommunicationStatus calls this only on the first move into an exception state, not on
		// later moves between exception states.
		LOGGER.info("id:" + id);
		LOGGER.info("stopWhenRetry:" + stopWhenRetry);
		LOGGER.info("aliveCount:" + aliveCount);
		LOGGER.info("aliveFailedCount:" + aliveFailedCount);
		LOGGER.info("dropCount:" + dropBufferCount);
		LOGGER.info("writeCount:" + writeCount);
		LOGGER.info("writeFailedCount:" + writeFailedCount);
		LOGGER.info("readCount:" + readCount);
		LOGGER.info("readFailedCount:" + readFailedCount);
		LOGGER.info("waitForLengthAvailableCount:" + waitForLengthAvailableCount);
		LOGGER.info("waitForLengthAvailableFailedCount:" + waitForLengthAvailableFailedCount);
		LOGGER.info("getWriteRetryMaxCount():" + getWriteRetryMaxCount());
		LOGGER.info("getWaitRetryMaxCount():" + getWaitRetryMaxCount());
		LOGGER.info("getAliveRetryMaxCount():" + getAliveRetryMaxCount());
		LOGGER.info("getDefaultWaitForLengthAvailableInterval():"
				+ getDefaultWaitForLengthAvailableInterval());
	}

	/**
	 * 将当前调用堆栈记录到日志
	 */
	public static final void stackTrace()
	{
		try
		{
			// Throwing and catching a fresh Exception captures the current call stack. The
			// exception never leaves this method; it is only rendered into the log at error level,
			// so callers use this to trace where a failure path was reached.
			throw new Exception();
		}
		catch (Exception e)
		{
			StringWriter stringWriter = new StringWriter();
			PrintWriter printWriter = new PrintWriter(stringWriter);
			e.printStackTrace(printWriter);
			LOGGER.error(stringWriter.toString());
		}
	}

	/**
	 * 通讯失败后的存活检查，失败次数达到上限时置为存活异常
	 */
	protected void failedAfterAliveCheck()
	{
		// The counter advances only when alive checks are enabled and isAlive() reports the link
		// as down. A failed exchange while the link still reports alive leaves aliveCount
		// unchanged and never raises ALIVE_EXCEPTION.
		if (checkTimeoutException && !isAlive())
		{
			LOGGER.info("checkTimeoutException && !isAlive()");
			// aliveCount counts failures in a row, because every successful exchange elsewhere in
			// the class resets it to 0. For example, if getAliveRetryMaxCount() returns 3, the
			// third counted failure with no success in between reaches the limit.
			++aliveCount;
			LOGGER.info("aliveCount:" + aliveCount);
			LOGGER.info("getAliveRetryMaxCount():" + getAliveRetryMaxCount());

			// stopWhenRetry bypasses the count, so the first counted failure already raises
			// ALIVE_EXCEPTION.
			if (this.stopWhenRetry || aliveCount >= getAliveRetryMaxCount())
			{
				LOGGER.warn("stopWhenRetry:" + stopWhenRetry);
				LOGGER.warn("aliveCount >= getAliveRetryMaxCount()");
				LOGGER.warn("checkTimeoutException:" + checkTimeoutException);
				LOGGER.warn("isAlive():" + isAlive());
				LOGGER.warn("aliveCount:" + aliveCount);
				LOGGER.warn("getAliveRetryMaxCount():" + getAliveRetryMaxCount());
				// ALIVE_EXCEPTION makes occurException() true. setCommunicationStatus then resets
				// the gripper status to UNDEFINE, and checkUpdate stops returning true, so polling
				// halts until something sets a non-exception status.
				setCommunicationStatus(CommunicationStatus.ALIVE_EXCEPTION);
			}
		}
	}
	
	/**
	 * 获取当前通信状态
	 * @return
	 */
	public final synchronized CommunicationStatus getCommunicationStatus()
	{
		return this.communicationStatus;
	}

	/**
	 * 搜索是否超时
	 * @return 当前时间与开始时间之差是否超过最大扫描时间
	 */
	protected static final boolean isScanTimeout()
	{
		// scanStartTime is static, so every instance shares one scan start. With MAX_SCAN_TIME at
		// 4000, a scan started 4001 ms ago has timed out, while one started exactly 4000 ms ago
		// has not.
		long elapsed = MiscellaneousUtility.currentTimeMillis() - scanStartTime;
		return (elapsed > MAX_SCAN_TIME);
	}

	/**
	 * 夹爪是否已激活
	 * @return
	 */
	public final synchronized boolean isActivated()
	{
		boolean ret = false;

		// UNDEFINE, INACTIVATE and ACTIVATING reach the default branch and give false. Every state
		// that follows a completed activation gives true.
		switch (gripperStatus)
		{
		case DETECTED:
		case DROPPED:
		case ARRIVED:
		case ACTIVATED:
		case MOVING:
		case TURNING:
			ret = true;
			break;
		default:
			break;
		}
		
		if (supportRotate()) {
			isRotateActivated();
		}

		return ret;
	}
	
	public final synchronized boolean isRotateActivated() {
		boolean ret = false;

		// UNDEFINE, INACTIVATE and ACTIVATING give false. ACTIVATED, a running rotation and both
		// rotation end states give true.
		switch (rotateStatus)
		{
		case ACTIVATED:
		case STOPROTATION:
		case ENDROTATION:
		case ROTATING:
			ret = true;
			break;
		default:
			break;
		}

		return ret;
	}

	/**
	 * 获取夹爪状态
	 * @return GripperStatus类型数据
	 */
	public final synchronized GripperStatus getGripperStatus()
	{
		return this.gripperStatus;
	}
	
	public final synchronized RotateStatus getRotateStatus() {
		return this.rotateStatus;
	}

	/**
	 * 添加夹爪观察者
	 * @param object 
	 */
	public final synchronized void addNotifyInterface(NotifyInterface object)
	{
		// Null observers and observers already in the list are ignored, so each observer gets each
		// event at most once. contains() uses equals, so two distinct objects that are equal count
		// as duplicates.
		if (null != object && !listNotifyInterface.contains(object))
		{
			listNotifyInterface.add(object);
		}
	}

	/**
	 * 移除夹爪观察者
	 * @param object
	 */
	public final synchronized void removeNotifyInterface(NotifyInterface object)
	{
		// Removing an observer that was never added does nothing.
		if (listNotifyInterface.contains(object))
		{
			listNotifyInterface.remove(object);
		}
	}

	/**
	 * 设置夹爪状态并将其通知所有观察者
	 * @param gripperStatus 夹爪状态
	 */
	protected final synchronized void setGripperStatus(GripperStatus gripperStatus)
	{
		// Unlike the value setters, this notifies observers even when the status is unchanged, so
		// feedback that reports MOVING on every poll produces one callback per poll.
		this.gripperStatus = gripperStatus;

		// Observers run on the calling thread while the instance lock is held. A callback that
		// blocks therefore stalls every synchronized method of this gripper, including the polling
		// methods.
		for (NotifyInterface observer : listNotifyInterface)
		{
			if (null != observer)
			{
				observer.onGripperMoveStatusChanged(this, gripperStatus);
			}
		}
	}

	/**
	 * 设置位置信息
	 * @param intPosition
	 */
	private final synchronized void setGripperPosition(int intPosition)
	{
		// The raw register value is clamped to 0..getIntPositionMax() before scaling. Out-of-range
		// readings are logged and pinned to the nearest limit, not rejected.
		if (intPosition > getIntPositionMax())
		{
			LOGGER.warn("intPosition:" + intPosition);
			LOGGER.warn("intPosition > getIntPositionMax()");
			intPosition = getIntPositionMax();
		}
		if (intPosition < getIntPositionMin())
		{
			LOGGER.warn("intPosition:" + intPosition);
			LOGGER.warn("intPosition < getIntPositionMin()");
			intPosition = getIntPositionMin();
		}
		// Scales raw units to percent. With an integer maximum of 1000, raw 537 gives 537 * 100 /
		// 1000 = 53.7. With a maximum of 100, raw 42 gives 42.0.
		float position = intPosition * 100.0f / getIntPositionMax();
		// BigDecimal rounding half up to one decimal removes float noise, so the stored and
		// reported value has at most one decimal. For example, 53.70000076 becomes 53.7.
		position = new BigDecimal(position).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		// Float.equals compares the rounded values, so observers hear about position only when it
		// really changes, and the cached field is written only then.
		if (!new Float(this.position).equals(position))
		{
			this.position = position;
			LOGGER.debug("position:" + position);
			for (NotifyInterface observer : listNotifyInterface)
			{
				if (null != observer)
				{
					observer.onPositionChanged(this, position);
				}
			}
		}
	}

	/**
	 * 设置设置力矩信息
	 * @param force 力矩
	 */
	private final synchronized void setGripperForce(int force)
	{
		// Force is stored exactly as read and reported only on change. A sync cycle that first
		// resets force to 0 in syncInitialize and then reads 50 back fires two callbacks, 50 to 0
		// and 0 to 50.
		if (this.force != force)
		{
			this.force = force;
			LOGGER.debug("force:" + force);
			for (NotifyInterface observer : listNotifyInterface)
			{
				if (null != observer)
				{
					observer.onForceChanged(this, force);
				}
			}
		}
	}

	/**
	 * 设置夹爪速度
	 * @param speed 速度
	 */
	private final synchronized void setGripperSpeed(int speed)
	{
		// Same change-only rule as force. The value is stored as read, with no clamping to the
		// speed range used by setSpeed.
		if (this.speed != speed)
		{
			this.speed = speed;
			LOGGER.debug("speed:" + speed);
			for (NotifyInterface observer : listNotifyInterface)
			{
				if (null != observer)
				{
					observer.onSpeedChanged(this, speed);
				}
			}
		}
	}
	
	/**
	 * 设置角度
	 * @param intAngle
	 */
	private final synchronized void setGripperAngle(int intAngle) {
		// Raw angle readings are clamped to the 0..100 register scale before conversion.
		// Out-of-range values are logged and pinned.
		if (intAngle > getIntAngleMax()) 
		{
			LOGGER.warn("intAngle:" + intAngle);
			LOGGER.warn("intAngle > getIntAngleMax()");
			intAngle = getIntAngleMax();
		}
		if (intAngle < getIntAngleMin()) 
		{
			LOGGER.warn("intAngle:" + intAngle);
			LOGGER.warn("intAngle < getIntAngleMin()");
			intAngle = getIntAngleMin();
		}
		// Converts the 0..100 register scale to 0..90 degrees by truncation. Raw 34 gives (int)(34
		// * 0.9) = (int)30.6 = 30, and raw 100 gives 90.
		int angle = (int)(intAngle * ((float) getAngleMax() /getIntAngleMax()));
		if (this.angle != angle) {
			this.angle = angle;
			LOGGER.debug("angle:" + angle);
			for (NotifyInterface observer : listNotifyInterface)
			{
				if (null != observer)
				{
					observer.onAngleChanged(this, angle);
				}
			}
		}
	}
	
	protected final synchronized void setRotateStatus(RotateStatus rotateStatus) {
		// Like setGripperStatus, this notifies observers on every call, even when the rotation
		// status is unchanged.
		this.rotateStatus = rotateStatus;

		for (NotifyInterface observer : listNotifyInterface)
		{
			if (null != observer)
			{
				observer.onGripperRotateStatusChanged(this, rotateStatus);
			}
		}
	}
	
	private final synchronized void setGripperRotate(int intRotate) {
		// Rotation is stored without scaling and only clamped to -32767..32767, the signed 16-bit
		// range without -32768.
		if (intRotate > getIntRotateMax())
		{
			LOGGER.warn("intRotate:" + intRotate);
			LOGGER.warn("intRotate > getIntRotateMax()");
			intRotate = getIntRotateMax();
		}
		if (intRotate < getIntRotateMin())
		{
			LOGGER.warn("intRotate:" + intRotate);
			LOGGER.warn("intRotate < getIntRotateMin()");
			intRotate = getIntRotateMin();
		}
		if (this.rotate != intRotate) {
			rotate = intRotate;
			LOGGER.debug("rotate:" + intRotate);
			for (NotifyInterface observer : listNotifyInterface)
			{
				if (null != observer)
				{
					observer.onRotateChanged(this, intRotate);
				}
			}
		}
	}
	
	private final synchronized void setGripperRotateForce(int rotateForce) {
		// Reported only on change and stored as read, without clamping to the 20..100 range used
		// by setRotateForce.
		if (this.rotateForce != rotateForce)
		{
			this.rotateForce = rotateForce;
			LOGGER.debug("rotateForce:" + rotateForce);
			for (NotifyInterface observer : listNotifyInterface)
			{
				if (null != observer)
				{
					observer.onRotateForceChanged(this, rotateForce);
				}
			}
		}
	}
	
	private final synchronized void setGripperRotateSpeed(int rotateSpeed) {
		// Reported only on change and stored as read, without clamping to the 20..100 range used
		// by setRotateSpeed.
		if (this.rotateSpeed != rotateSpeed)
		{
			this.rotateSpeed = rotateSpeed;
			LOGGER.debug("rotateSpeed:" + rotateSpeed);
			for (NotifyInterface observer : listNotifyInterface)
			{
				if (null != observer)
				{
					observer.onRotateSpeedChanged(this, rotateSpeed);
				}
			}
		}
	}

	/**
	 * 设置当前通信状态
	 * @param communicationStatus 当前通信状态
	 */
	public final synchronized void setCommunicationStatus(CommunicationStatus communicationStatus)
	{
		// Setting the current status again does nothing, so exception handling and observer
		// callbacks run only on a real transition.
		if (this.communicationStatus != communicationStatus)
		{
			// The old exception state is captured before the assignment. The diagnostic dump then
			// runs only on the first move into an exception state; for example, WRITE_EXCEPTION to
			// ALIVE_EXCEPTION logs a stack trace but skips debugMessage.
			boolean alreadyOccur = occurException();

			this.communicationStatus = communicationStatus;

			if (occurException())
			{
				LOGGER.debug("this.communicationStatus:" + this.communicationStatus);
				LOGGER.debug("communicationStatus:" + communicationStatus);
				stackTrace();
				if (!alreadyOccur)
				{
					debugMessage();
				}

				LOGGER.error("GripperLogicControl.GripperStatus.UNDEFINE");
				// Any exception status invalidates the cached movement state. This nested call
				// notifies observers of UNDEFINE before they receive the communication-status
				// change below.
				setGripperStatus(GripperStatus.UNDEFINE);
			}

			for (NotifyInterface observer : listNotifyInterface)
			{
				if (null != observer)
				{
					observer.onCommunicationStatusChanged(this, communicationStatus);
				}
			}
		}
	}

	/**
	 * 是否支持掉落检测
	 * @return
	 */
	public final boolean supportDropDetect()
	{
		// Every listed series except DH3Series reports drop detection. A series not listed,
		// including UNDEFINE before syncModel has run, returns false.
		boolean ret = false;
		switch (modelSeries)
		{
		case DH3Series:
			break;

		case AG95Series:
			ret = true;
			break;

		case PGCSeries:
			ret = true;
			break;

		case PGISeries:
			ret = true;
			break;

		case CGCSeries:
			ret = true;
			break;

		case CGISeries:
			ret = true;
			break;

		case CGESeries:
			ret = true;
			break;

		case PGESeries:
			ret = true;
			break;

		case RGISeries:
			ret = true;
			break;

		case EAGSeries:
			ret = true;
			break;

		case ECGSeries:
			ret = true;
			break;

		case EIGSeries:
			ret = true;
			break;

		default:
			break;
		}
		return ret;
	}
	
	/**
	 * 是否支持紧急开合与急停
	 * @return
	 */
	public final boolean supportEmergency()
	{
		boolean ret = false;
		switch (modelSeries)
		{
		case DH3Series:
			break;

		case AG95Series:
			// AG95Series and EAGSeries support emergency commands only under CUSTOM_MODBUS_RTU.
			// Before handshake has chosen a protocol they return false after logging an error. The
			// other listed series, apart from DH3Series, always return true.
			if (null == gripperProtocol)
			{
				LOGGER.error("null == gripperProtocol");
			}
			else if (ProtocolType.CUSTOM_MODBUS_RTU == gripperProtocol.getProtocolType())
			{
				ret = true;
			}
			break;

		case PGCSeries:
			ret = true;
			break;

		case PGISeries:
			ret = true;
			break;

		case CGCSeries:
			ret = true;
			break;

		case CGISeries:
			ret = true;
			break;

		case CGESeries:
			ret = true;
			break;

		case PGESeries:
			ret = true;
			break;

		case RGISeries:
			ret = true;
			break;

		case EAGSeries:
			if (null == gripperProtocol)
			{
				LOGGER.error("null == gripperProtocol");
			}
			else if (ProtocolType.CUSTOM_MODBUS_RTU == gripperProtocol.getProtocolType())
			{
				ret = true;
			}
			break;

		case ECGSeries:
			ret = true;
			break;

		case EIGSeries:
			ret = true;
			break;

		default:
			break;
		}
		return ret;
	}

	public final boolean supportSlowMove()
	{
		boolean ret = false;
		switch (modelSeries)
		{
		case DH3Series:
			break;

		case AG95Series:
			break;

		case PGCSeries:
			break;

		case PGISeries:
			break;

		case CGCSeries:
			break;

		case CGISeries:
			break;

		case CGESeries:
			break;

		case PGESeries:
			break;

		case RGISeries:
			break;

		case EAGSeries:
			break;

		case ECGSeries:
			break;

		case EIGSeries:
			break;

		default:
			break;
		}
		return ret;
	}

	/**
	 * 是否使用统一的力矩设置（否则使用闭合力）
	 * @return
	 */
	public final boolean supportUnifyForce()
	{
		// The default is true, so unknown or not-yet-synced series use the unified force register.
		// Only DH3Series switches sync and setForce to the closing-force register.
		boolean ret = true;
		switch (modelSeries)
		{
		case DH3Series:
			ret = false;
			break;

		case AG95Series:
			break;

		case PGCSeries:
			break;

		case PGISeries:
			break;

		case CGCSeries:
			break;

		case CGISeries:
			break;

		case CGESeries:
			break;

		case PGESeries:
			break;

		case RGISeries:
			break;

		case EAGSeries:
			break;

		case ECGSeries:
			break;

		case EIGSeries:
			break;

		default:
			break;
		}
		return ret;
	}

	/**
	 * 是否支持角度变换
	 * @return
	 */
	public final boolean supportAngle()
	{
		// Only DH3Series answers true. This gates the angle read in sync() and every setAngle
		// call.
		boolean ret = false;
		switch (modelSeries)
		{
		case DH3Series:
			ret = true;
			break;

		case AG95Series:
			break;

		case PGCSeries:
			break;

		case PGISeries:
			break;

		case CGCSeries:
			break;

		case CGISeries:
			break;

		case CGESeries:
			break;

		case PGESeries:
			break;

		case RGISeries:
			break;

		case EAGSeries:
			break;

		case ECGSeries:
			break;

		case EIGSeries:
			break;

		default:
			break;
		}
		return ret;
	}

	/**
	 * 是否支持速度变换
	 * @return
	 */
	public final boolean supportSpeed()
	{
		// Speed is supported by every listed series except DH3Series, AG95Series and EAGSeries.
		// Series that are not listed return false, and so does UNDEFINE.
		boolean ret = false;
		switch (modelSeries)
		{
		case DH3Series:
			break;

		case AG95Series:
			break;

		case PGCSeries:
			ret = true;
			break;

		case PGISeries:
			ret = true;
			break;

		case CGCSeries:
			ret = true;
			break;

		case CGISeries:
			ret = true;
			break;

		case CGESeries:
			ret = true;
			break;

		case PGESeries:
			ret = true;
			break;

		case RGISeries:
			ret = true;
			break;

		case EAGSeries:
			break;

		case ECGSeries:
			ret = true;
			break;

		case EIGSeries:
			ret = true;
			break;

		default:
			break;
		}
		return ret;
	}
	
	/**
	 * 是否支持方向旋转
	 * @return
	 */
	public final boolean supportRotate() {
		// Only RGISeries answers true. The answer decides which rotation values syncInitialize
		// resets, which rotation registers sync() reads, and which flags checkUpdate considers.
		boolean ret = false;
		switch (modelSeries)
		{
		case DH3Series:
			break;

		case AG95Series:
			break;

		case PGCSeries:
			break;

		case PGISeries:
			break;

		case CGCSeries:
			break;

		case CGISeries:
			break;

		case CGESeries:
			break;

		case PGESeries:
			break;

		case RGISeries:
			ret = true;
			break;

		case EAGSeries:
			break;

		case ECGSeries:
			break;

		case EIGSeries:
			break;

		default:
			break;
		}
		return ret;
	}

	/**
	 * 握手：确定协议并同步ID、版本、型号和最大电流
	 * @return
	 */
	public synchronized boolean handshake()
	{
		// Handshake failures never touch aliveCount or the communication status. Only the commands
		// and polls that come after a successful handshake feed the alive check.
		boolean ret = false;

		// The protocol is chosen only while it is still null, from the connection type: serial and
		// fixed ports get CUSTOM_MODBUS_RTU, and a TCP client gets CUSTOM. Later handshakes keep
		// the first choice.
		if (null == gripperProtocol)
		{
			//根据通讯方式来确定协议
			switch (gripperCommunication.getCommunicationConnection())
			{
			case USB_SERIALPORT:
			case FIXED_PORT:
				gripperProtocol = GripperProtocol.create(ProtocolType.CUSTOM_MODBUS_RTU);
				break;
			case TCP_CLIENT:
				gripperProtocol = GripperProtocol.create(ProtocolType.CUSTOM);
				break;
			// Any other connection type leaves the protocol null. The handshake then returns false
			// below without sending anything.
			default:
				LOGGER.error("UNDEFINE");
				break;
			}
		}

		if (null == gripperProtocol)
		{
			LOGGER.error("null == gripperProtocol");
		}
		else
		{
			// An id of 0 means the id is not yet known. It is read from the device only over TCP,
			// so on serial or fixed ports the id must be set before handshake or the check below
			// fails.
			if ((byte) 0x00 == id)
			{
				LOGGER.debug("");
				//只有TCP通讯时才从夹爪读取ID
				if (CommunicationConnection.TCP_CLIENT == gripperCommunication.getCommunicationConnection())
				{
					if (!syncID())
					{
						LOGGER.error("syncID()");
						return ret;
					}
				}
				else
				{
					LOGGER.error("0x00 == id");
					LOGGER.error("gripperCommunication.getCommunicationConnection():" + gripperCommunication.getCommunicationConnection());
				}
			}

			// Checked again because non-TCP links never fill the id in, and syncID stores whatever
			// id the device reports, which may itself be 0.
			if ((byte) 0x00 == id)
			{
				LOGGER.error("0x00 == id");
			}
			else
			{
				//获取固件信息
				if (!syncVersion())
				{
					LOGGER.error("syncVersion()");
				}
				else
				{
					//获取型号信息
					if (ModelSeries.UNDEFINE == modelSeries)
					{
						// The model is queried only while it is still UNDEFINE. Over TCP,
						// syncVersion may already have set DH3Series from the version bytes, and
						// then this query is skipped.
						if (!syncModel())
						{
							LOGGER.error("!syncModel()");
							return ret;
						}
					}
					//maximumCurrent为-1时不限制最大电流
					if (-1 != maximumCurrent)
					{
						// A maximumCurrent other than -1 is sent on every successful handshake. If
						// the device rejects it, the whole handshake fails even though the id,
						// version and model were read.
						if (!limitMaximumCurrent(maximumCurrent))
						{
							LOGGER.error("!limitMaximumCurrent(maximumCurrent)");
							return ret;
						}
					}

					// Reached only when the id, version, model and optional current limit all
					// succeeded. A version failure leaves ret false through the else branch rather
					// than by an early return.
					ret = true;
				}
			}
		}

		return ret;
	}

	/**
	 * 限制最大电流
	 * @param current 最大电流
	 * @return
	 */
	private final synchronized boolean limitMaximumCurrent(int current)
	{
		boolean ret = false;
		byte[] byteStream = null;
		byte[] readByteStream = null;

		byteStream = gripperProtocol.buildMaximumCurrentProtocol(id, current);
		// A null packet from the protocol builder counts as failure before anything is written.
		if (null == byteStream)
		{
			LOGGER.error("null == byteStream");
		}
		else
		{
			// Set-type exchanges pass true together with setPackageLength(). Success also requires
			// comparePackage to accept the reply against the sent packet. A missing reply here is
			// only logged and never reaches the alive check.
			readByteStream = gripperCommunication.writeRead(true, gripperProtocol.setPackageLength(), byteStream);
			if (null == readByteStream)
			{
				LOGGER.error("null == readByteStream");
				LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
			}
			else if (!gripperProtocol.comparePackage(true, byteStream, readByteStream))
			{
				LOGGER.error("!gripperProtocol.compareSetPackage(true, byteStream, readByteStream)");
			}
			else
			{
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * 同步信息
	 * @return
	 */
	protected final synchronized boolean sync()
	{
		// Initialization is read first because every value read below depends on it.
		// syncInitialize also resets the cached values to 0, so a value whose read fails stays at
		// 0 until a later sync succeeds.
		boolean ret = false;

		if (!syncInitialize())
		{
			LOGGER.error("!syncInitialize()");
		}
		else
		{
			// The reads stop at the first failure and return false, so the values later in the
			// list keep the 0 that syncInitialize left.
			if (1 == initialize)
			{
				if (!syncPosition())
				{
					LOGGER.error("!syncPosition()");
					return ret;
				}

				// Exactly one force register is read: unified force, or closing force for models
				// without it. Both fill the same force field.
				if (supportUnifyForce())
				{
					if (!syncForce())
					{
						LOGGER.error("!syncForce()");
						return ret;
					}
				}
				else if (!syncClosingForce())
				{
					LOGGER.error("!syncClosingForce()");
					return ret;
				}

				if (supportSpeed())
				{
					if (!syncSpeed())
					{
						LOGGER.error("!syncSpeed()");
						return ret;
					}
				}

				if (supportAngle())
				{
					if (!syncAngle())
					{
						LOGGER.error("!syncAngle()");
						return ret;
					}
				}
				
				// Rotation-capable models also read rotation, rotation force and rotation speed,
				// in that order. Each read must succeed before the next one is tried.
				if (supportRotate()) {
					if (!syncRotate()) {
						LOGGER.error("!syncRotate()");
						return ret;
					}
					if (!syncRotateForce()) {
						LOGGER.error("!syncRotateForce()");
						return ret;
					}
					if (!syncRotateSpeed()) {
						LOGGER.error("!syncRotateSpeed()");
						return ret;
					}
				}

				ret = true;
			}
			else
			{
				if (GripperStatus.ACTIVATING != getGripperStatus())
				{
					//若在主动激活状态，则不认为是还未初始化导致的未激活，而从initialize的值判定
					setGripperStatus(GripperStatus.INACTIVATE);
				}

				if (supportRotate() && RotateStatus.ACTIVATING != getRotateStatus()) {
					//若在主动激活状态，则不认为是还未初始化导致的方向未激活
					setRotateStatus(RotateStatus.INACTIVATE);
				}

				// A device that is not initialized still counts as a successful sync. Returning
				// true keeps update() from treating it as a communication failure.
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * Activation starts only from INACTIVATE or a settled state after a move. MOVING, TURNING,
	 * ACTIVATING and UNDEFINE are refused with a warning and return false.
	 */
	public synchronized boolean setActivate()
	{
		boolean ret = false;

		boolean failedCheck = false;
		switch (getGripperStatus())
		{
		case INACTIVATE:
		case ACTIVATED:
		case ARRIVED:
		case DETECTED:
		case DROPPED:
		{
			// initialize drops to 0 before the command is sent. Every command that needs
			// initialize to be 1 is blocked until syncInitialize reads the device as initialized
			// again.
			initialize = 0;

			byte[] byteStream = null;
			byte[] readByteStream = null;

			byteStream = gripperProtocol.buildInitializeProtocol(id, true);
			// The initialize builder is called with true for a write, unlike the false read form
			// used in syncInitialize. The reply is compared with the sent packet before anything
			// changes state.
			readByteStream = gripperCommunication.writeRead(true, gripperProtocol.setPackageLength(), byteStream);
			if (null == readByteStream)
			{
				// Only a missing reply counts toward the alive check. A reply that fails
				// comparison is logged, leaves aliveCount unchanged and returns false.
				failedCheck = true;
				LOGGER.error("null == readByteStream");
				LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
			}
			else if (!gripperProtocol.comparePackage(true, byteStream, readByteStream))
			{
				LOGGER.error("!gripperProtocol.compareSetPackage(true, byteStream, readByteStream)");
			}
			else
			{
				// From ACTIVATING, update() keeps running full syncs until syncInitialize reads
				// initialization 1 and sets ACTIVATED.
				setGripperStatus(GripperStatus.ACTIVATING);
				//夹爪整体激活的时候一起激活方向
				if (supportRotate()) {
					setRotateStatus(RotateStatus.ACTIVATING);
				}

				ret = true;
				// The poll timer restarts here, so the first update after the command comes one
				// full checkUpdate interval later.
				elapsedTime = MiscellaneousUtility.currentTimeMillis();
			}
		}
			break;
		default:
			LOGGER.warn("getGripperStatus():" + getGripperStatus());
			LOGGER.warn("getRotateStatus():" + getRotateStatus());
			break;
		}

		if (failedCheck)
		{
			failedAfterAliveCheck();
		}

		return ret;
	}
	
	/**
	 * 检查是否到了下一次循环更新的时间
	 * @return
	 */
	protected final synchronized boolean checkUpdate()
	{
		// Returns true at most once per interval and stores the time when it does, so a caller may
		// call it in a tight loop.
		boolean ret = false;

		// In an exception state it never returns true, which halts updates. Resetting elapsedTime
		// after 3000 ms only limits the warning: with calls every 500 ms, the warning appears
		// about every 3500 ms.
		if (occurException())
		{
			long exceptionTime = MiscellaneousUtility.currentTimeMillis();
			long occurTime = exceptionTime - elapsedTime;
			//异常状态下每超过三秒打印一次警告并重置计时
			if (occurTime > 3000)
			{
				LOGGER.warn("occurException()");
				elapsedTime = exceptionTime;
			}
		}
		else
		{
			long currentTime = MiscellaneousUtility.currentTimeMillis();
			long time = currentTime - elapsedTime;
			//不支持旋转时
			if (!supportRotate()) {
				//如果是没有位置变化相关的运动需要每秒检查一次，有则要小于等于100ms来检查
				if (synPositionAfterArrivedOrGripped || synPositionAfterDroped)
				{
					checkUpdateInterval = 100;
				}
				else
				{
					checkUpdateInterval = 1 * 1000;
				}
			}
			else {//支持旋转时还需考虑旋转信息的同步
				if (synPositionAfterArrivedOrGripped || synPositionAfterDroped || synRotateAfterStop)
				{
					checkUpdateInterval = 100;
				}
				else
				{
					checkUpdateInterval = 1 * 1000;
				}
			}

			// The comparison is strict: with the 100 ms interval, a call exactly 100 ms after the
			// last update still returns false.
			if (time > checkUpdateInterval)
			{
				elapsedTime = currentTime;

				ret = true;
			}
			else
			{
				// Thread.yield only hints the scheduler and does not sleep, so a caller looping on
				// this method keeps a core busy between updates.
				Thread.yield();
			}
		}

		return ret;
	}

	/**
	 * Consumes pending bytes only when their count equals the protocol's exception length exactly.
	 * Any other count leaves the input untouched, logs a warning and returns false.
	 */
	public boolean exceptionParse()
	{
		boolean ret = false;

		int available = gripperCommunication.available();
		if (gripperProtocol.exceptionLength() != available)
		{
			LOGGER.warn("gripperProtocol.exceptionLength() != available");
			LOGGER.warn("gripperProtocol.exceptionLength():" + gripperProtocol.exceptionLength());
			LOGGER.warn("available:" + available);
		}
		else
		{
			byte[] dropByte = gripperCommunication.read(available);
			if (null == dropByte)
			{
				LOGGER.error("null == dropByte");
			}
			else if (available != dropByte.length)
			{
				LOGGER.warn("available:" + available);
				LOGGER.warn("dropByte.length:" + dropByte.length);
				LOGGER.warn("dropByte:" + MiscellaneousUtility.convertHexBinary(dropByte));
			}
			else if (null == gripperProtocol)
			{
				LOGGER.error("null == gripperProtocol");
			}
			else
			{
				// Whether the consumed bytes form an exception reply is decided by the protocol.
				// Once read, the bytes are gone either way.
				ret = gripperProtocol.exceptionParse(dropByte);
			}
		}

		return ret;
	}

	public boolean bufferDrop()
	{
		boolean ret = false;

		// dropBufferCount rises on every call, even when nothing is pending.
		++dropBufferCount;
		int available = gripperCommunication.available();
		// Nothing pending counts as success. A negative count from available() also takes this
		// branch.
		if (available <= 0)
		{
			ret = true;
		}
		else
		{
			// Reads everything reported as available and discards it. The bytes are logged in hex
			// together with the current stack, to trace which path needed the drop.
			byte[] dropByte = gripperCommunication.read(available);
			if (null == dropByte)
			{
				LOGGER.error("null == dropByte");
			}
			else
			{
				LOGGER.warn("dropByte:" + MiscellaneousUtility.convertHexBinary(dropByte));
				stackTrace();
				ret = true;
			}
		}

		return ret;
	}
	
	/**
	 * 是否存在异常（主要检测通讯中存在异常）
	 * @return
	 */
	public boolean occurException()
	{
		boolean ret = false;
		// Five statuses count as exceptions. Every other status, including the DISCONNECTED
		// starting value, returns false.
		switch (getCommunicationStatus())
		{
		case READ_EXCEPTION:
		case WRITE_EXCEPTION:
		case ALIVE_EXCEPTION:
		case VERSION_EXCEPTION:
		case DEVICE_EXCEPTION:
			ret = true;
			break;
		default:
			break;
		}
		return ret;
	}
	
	/**
	 * 更新旋转状态和旋转信息
	 */
	protected final synchronized void updateRotate() {
		// Polls rotation feedback first and then the rotation value. The case chosen is the status
		// read on entry, even though the feedback read may already have changed it.
		boolean aliveCheck = false;

		switch (getRotateStatus()) {
		case INACTIVATE:
		case ACTIVATED:
		case ROTATING:
			if (!syncRotationFeedback()) {
				aliveCheck = true;
				LOGGER.error("!syncRotationFeedback()");
			}
			else if(!syncRotate()) {
				aliveCheck = true;
				LOGGER.error("!syncRotate()");
			}
			else
			{
				aliveCount = 0;
			}
			break;
		case ENDROTATION:
			if (!syncRotationFeedback()) {
				aliveCheck = true;
				LOGGER.error("!syncRotationFeedback()");
			}
			else if(!syncRotate()) {
				aliveCheck = true;
				LOGGER.error("!syncRotate()");
			}
			else
			{
				// A finished rotation clears synRotateAfterStop, letting checkUpdate fall back to
				// the 1000 ms interval unless a position flag is still set.
				synRotateAfterStop = false;
				aliveCount = 0;
			}
			break;
		case STOPROTATION:
			if (!syncRotationFeedback()) {
				aliveCheck = true;
				LOGGER.error("!syncRotationFeedback()");
			}
			else if(!syncRotate()) {
				aliveCheck = true;
				LOGGER.error("!syncRotate()");
			}
			else
			{
				// A stopped rotation sets the flag, so polling stays at the 100 ms interval.
				synRotateAfterStop = true;
				aliveCount = 0;
			}
			break;
		// UNDEFINE and ACTIVATING are not polled here. Rotation activation is followed through
		// update(), whose full sync runs syncInitialize and sets the rotation status.
		default:
			break;
		}

		// When a read failed because no reply came, the sync method has already run the alive
		// check, so this call counts that failure a second time. A parse failure is counted only
		// here.
		if (aliveCheck)
		{
			failedAfterAliveCheck();
		}
		else
		{
			aliveCount = 0;
		}
		// The timer restarts after every poll, so the next checkUpdate interval is measured from
		// the end of this poll.
		elapsedTime = MiscellaneousUtility.currentTimeMillis();
	}
	
	/**
	 * 更新相关信息
	 */
	protected final synchronized void update() {
		// Dispatches on the status read at entry. Before activation it runs a full sync; while
		// moving it reads motion feedback and then position; while turning it reads angle and then
		// turn feedback. The settled states also set the flags that decide the poll interval.
		boolean aliveCheck = false;

		switch (getGripperStatus()) {
		case INACTIVATE:
		case ACTIVATING:
			// ACTIVATING reaches ACTIVATED only through this full sync, once syncInitialize finds
			// the device initialized.
			if (!sync())
			{
				aliveCheck = true;
				LOGGER.error("!sync()");
			}
			else
			{
				aliveCount = 0;
			}
			break;

		case ACTIVATED:
		case MOVING:
			// Feedback is read first because it may move the status to ARRIVED, DETECTED or
			// DROPPED. Position is still read in the same pass, so the final position arrives
			// together with the new status.
			if (!syncMoveFeedback())
			{
				aliveCheck = true;
				LOGGER.error("!syncMoveFeedback()");
			}
			else if (!syncPosition())
			{
				aliveCheck = true;
				LOGGER.error("!syncPosition()");
			}
			else
			{
				aliveCount = 0;
			}
			break;

		case TURNING:
			// Turning reads the angle before the feedback, the reverse of the motion branch.
			if (!syncAngle()) {
				aliveCheck = true;
				LOGGER.error("!syncAngle()");
			}
			else if (!syncTurnFeedback())
			{
				aliveCheck = true;
				LOGGER.error("!syncTurnFeedback()");
			}
			else
			{
				aliveCount = 0;
			}
			break;

		case ARRIVED:
			if (!syncMoveFeedback())
			{
				aliveCheck = true;
				LOGGER.error("!syncMoveFeedback()");
			}
			else if (!syncPosition())
			{
				aliveCheck = true;
				LOGGER.error("!syncPosition()");
			}
			else
			{
				// Clearing both flags lets checkUpdate slow to 1000 ms once the arrival and the
				// final position have both been read.
				synPositionAfterArrivedOrGripped = false;
				synPositionAfterDroped = false;
				aliveCount = 0;
			}
			break;

		case DETECTED:
			// Under CUSTOM nothing is sent. unactivateFeedback only reads a packet already waiting
			// in the input, to learn of a drop. The other protocol actively polls motion feedback
			// instead.
			if (ProtocolType.CUSTOM == gripperProtocol.getProtocolType())
			{
				unactivateFeedback();
			}
			else
			{
				if (!syncMoveFeedback())
				{
					aliveCheck = true;
					LOGGER.error("!syncPositionFeedback()");
				}
			}
			
			// The empty branch skips the position read when the feedback poll failed, leaving
			// aliveCheck set for the check below.
			if (aliveCheck) {
				
			}
			else if (!syncPosition())
			{
				aliveCheck = true;
				LOGGER.error("!syncPosition()");
			}
			else
			{
				// Holding an object keeps synPositionAfterArrivedOrGripped true, so polling stays
				// at 100 ms in this state.
				synPositionAfterArrivedOrGripped = true;
				synPositionAfterDroped = false;
				aliveCount = 0;
			}
			break;

		case DROPPED:
			//自定义协议掉落后先停止掉落反馈
			if (ProtocolType.CUSTOM == gripperProtocol.getProtocolType())
			{
				// Under CUSTOM the drop feedback is stopped before position is read. A failed stop
				// is logged without setting aliveCheck, and position is then not read in this
				// pass.
				if (!stopCurrentDroppedFeedback())
				{
					LOGGER.error("!stopCurrentDroppedFeedback()");
				}
				else if (!syncPosition())
				{
					aliveCheck = true;
					LOGGER.error("!syncPosition()");
				}
				else
				{
					synPositionAfterArrivedOrGripped = false;
					// Neither branch reads feedback, so DROPPED persists, and
					// synPositionAfterDroped keeps 100 ms polling, until a command changes the
					// status.
					synPositionAfterDroped = true;
					aliveCount = 0;
				}
			}
			else
			{
				if (!syncPosition())
				{
					aliveCheck = true;
					LOGGER.error("!syncPosition()");
				}
				else
				{
					synPositionAfterArrivedOrGripped = false;
					synPositionAfterDroped = true;
					aliveCount = 0;
				}
			}
			break;

		default:
			break;
		}

		if (aliveCheck)
		{
			failedAfterAliveCheck();
		}
		else
		{
			aliveCount = 0;
		}
		elapsedTime = MiscellaneousUtility.currentTimeMillis();
	}

	/**
	 * Checks supportEmergency first. It is then allowed in every status except UNDEFINE, including
	 * during activation and motion, and unlike position or force commands it does not require
	 * initialize to be 1.
	 */
	public final synchronized boolean emergencyOpen()
	{
		boolean ret = false;

		if (!supportEmergency())
		{
			LOGGER.warn("!supportEmergency()");
		}
		else
		{
			switch (getGripperStatus())
			{
			case INACTIVATE:
			case ACTIVATING:
			case ACTIVATED:
			case MOVING:
			case TURNING:
			case ARRIVED:
			case DETECTED:
			case DROPPED:
				byte[] byteStream = null;
				byte[] readByteStream = null;

				byteStream = gripperProtocol.buildEmergencyOpen(id);
				readByteStream = gripperCommunication.writeRead(true, gripperProtocol.setPackageLength(), byteStream);
				if (null == readByteStream)
				{
					LOGGER.error("null == readByteStream");
					LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
				}
				else if (!gripperProtocol.comparePackage(true, byteStream, readByteStream))
				{
					LOGGER.error("!gripperProtocol.compareSetPackage(true, byteStream, readByteStream)");
				}
				else
				{
					// After an emergency open or close the cached status becomes INACTIVATE, so
					// update() goes back to full syncs to find the real state. Failures in these
					// emergency commands never touch the alive counters.
					setGripperStatus(GripperStatus.INACTIVATE);
					ret = true;
				}
				break;
			default:
				LOGGER.warn("getGripperStatus():" + getGripperStatus());
				break;
			}
		}

		return ret;
	}

	/**
	 * Same gate, allowed states and reply check as emergencyOpen; only the packet builder differs.
	 */
	public final synchronized boolean emergencyClose()
	{
		boolean ret = false;

		if (!supportEmergency())
		{
			LOGGER.warn("!supportEmergency()");
		}
		else
		{
			switch (getGripperStatus())
			{
			case INACTIVATE:
			case ACTIVATING:
			case ACTIVATED:
			case MOVING:
			case TURNING:
			case ARRIVED:
			case DETECTED:
			case DROPPED:
				byte[] byteStream = null;
				byte[] readByteStream = null;

				byteStream = gripperProtocol.buildEmergencyClose(id);
				readByteStream = gripperCommunication.writeRead(true, gripperProtocol.setPackageLength(), byteStream);
				if (null == readByteStream)
				{
					LOGGER.error("null == readByteStream");
					LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
				}
				else if (!gripperProtocol.comparePackage(true, byteStream, readByteStream))
				{
					LOGGER.error("!gripperProtocol.compareSetPackage(true, byteStream, readByteStream)");
				}
				else
				{
					setGripperStatus(GripperStatus.INACTIVATE);
					ret = true;
				}
				break;
			default:
				LOGGER.warn("getGripperStatus():" + getGripperStatus());
				break;
			}
		}

		return ret;
	}
	
	public final synchronized boolean emergencyStop()
	{
		boolean ret = false;

		if (!supportEmergency())
		{
			LOGGER.warn("!supportEmergency()");
		}
		else
		{
			switch (getGripperStatus())
			{
			case INACTIVATE:
			case ACTIVATING:
			case ACTIVATED:
			case MOVING:
			case TURNING:
			case ARRIVED:
			case DETECTED:
			case DROPPED:
				byte[] byteStream = null;
				byte[] readByteStream = null;

				byteStream = gripperProtocol.buildEmergencyStop(id);
				readByteStream = gripperCommunication.writeRead(true, gripperProtocol.setPackageLength(), byteStream);
				if (null == readByteStream)
				{
					LOGGER.error("null == readByteStream");
					LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
				}
				else if (!gripperProtocol.comparePackage(true, byteStream, readByteStream))
				{
					LOGGER.error("!gripperProtocol.compareSetPackage(true, byteStream, readByteStream)");
				}
				else
				{
					// A successful stop leaves the cached status unchanged; the next poll brings
					// it up to date.
					ret = true;
				}
				break;
			default:
				LOGGER.warn("getGripperStatus():" + getGripperStatus());
				break;
			}
		}

		return ret;
	}

	/**
	 * Slow moves require initialize 1 and ACTIVATED, MOVING or a settled state. TURNING and the
	 * states before activation are refused with a warning.
	 */
	public final synchronized boolean slowOpen()
	{
		boolean ret = false;

		if (1 != initialize)
		{
			LOGGER.error("1 != initialize");
		}
		else
		{
			switch (getGripperStatus())
			{
			case ACTIVATED:
			case MOVING:
			case ARRIVED:
			case DETECTED:
			case DROPPED:
				byte[] byteStream = null;
				byte[] readByteStream = null;

				byteStream = gripperProtocol.buildSlowProtocol(id, true, SlowMove.SLOW_OPEN);
				readByteStream = gripperCommunication.writeRead(true, gripperProtocol.setPackageLength(), byteStream);
				if (null == readByteStream)
				{
					LOGGER.error("null == readByteStream");
					LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
				}
				else if (!gripperProtocol.comparePackage(true, byteStream, readByteStream))
				{
					LOGGER.error("!gripperProtocol.compareSetPackage(true, byteStream, readByteStream)");
				}
				else
				{
					// MOVING is set without raising the position flags, so the poll interval still
					// depends on flags left by earlier commands.
					setGripperStatus(GripperStatus.MOVING);
					ret = true;
				}
				break;
			default:
				LOGGER.warn("getGripperStatus():" + getGripperStatus());
				break;
			}
		}

		return ret;
	}

	public final synchronized boolean slowClose()
	{
		boolean ret = false;

		if (1 != initialize)
		{
			LOGGER.error("1 != initialize");
		}
		else
		{
			switch (getGripperStatus())
			{
			case ACTIVATED:
			case MOVING:
			case ARRIVED:
			case DETECTED:
			case DROPPED:
				byte[] byteStream = null;
				byte[] readByteStream = null;

				byteStream = gripperProtocol.buildSlowProtocol(id, true, SlowMove.SLOW_CLOSE);
				readByteStream = gripperCommunication.writeRead(true, gripperProtocol.setPackageLength(), byteStream);
				if (null == readByteStream)
				{
					LOGGER.error("null == readByteStream");
					LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
				}
				else if (!gripperProtocol.comparePackage(true, byteStream, readByteStream))
				{
					LOGGER.error("!gripperProtocol.compareSetPackage(true, byteStream, readByteStream)");
				}
				else
				{
					setGripperStatus(GripperStatus.MOVING);
					ret = true;
				}
				break;
			default:
				LOGGER.warn("getGripperStatus():" + getGripperStatus());
				break;
			}
		}

		return ret;
	}

	public final synchronized boolean slowStop()
	{
		boolean ret = false;

		if (1 != initialize)
		{
			LOGGER.error("1 != initialize");
		}
		else
		{
			switch (getGripperStatus())
			{
			case ACTIVATED:
			case MOVING:
			case ARRIVED:
			case DETECTED:
			case DROPPED:
				byte[] byteStream = null;
				byte[] readByteStream = null;

				byteStream = gripperProtocol.buildSlowProtocol(id, true, SlowMove.SLOW_STOP);
				readByteStream = gripperCommunication.writeRead(true, gripperProtocol.setPackageLength(), byteStream);
				if (null == readByteStream)
				{
					LOGGER.error("null == readByteStream");
					LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
				}
				else if (!gripperProtocol.comparePackage(true, byteStream, readByteStream))
				{
					LOGGER.error("!gripperProtocol.compareSetPackage(true, byteStream, readByteStream)");
				}
				else
				{
					// Even a stop sets MOVING, so the next poll reads motion feedback and finds
					// where the gripper came to rest.
					setGripperStatus(GripperStatus.MOVING);
					ret = true;
				}
				break;
			default:
				LOGGER.warn("getGripperStatus():" + getGripperStatus());
				break;
			}
		}

		return ret;
	}
	
	public final synchronized int rotateStep() {
		//在 0 的基础上再加这个步进值
		int step = 0;
		// Returns 1 for RGISeries and 0 for every other series, including UNDEFINE.
		switch (modelSeries)
		{
		case DH3Series:
			break;

		case AG95Series:
			break;

		case PGCSeries:
			break;

		case PGISeries:
			break;

		case CGCSeries:
			break;

		case CGISeries:
			break;

		case CGESeries:
			break;

		case PGESeries:
			break;

		case RGISeries:
			step = 1;
			break;

		case EAGSeries:
			break;

		case ECGSeries:
			break;

		case EIGSeries:
			break;

		default:
			break;
		}

		return step;
	}
	
	public final synchronized boolean setRotateMin() {
		// Uses the ±360 button limits, not the ±32767 register limits that setRotate clamps to.
		return setRotate(getRotateMinButton());
	}
	
	public final synchronized boolean setRotateMax() {
		return setRotate(getRotateMaxButton());
	}
	
	/**
	 * Rotation commands need initialize 1 and an idle rotation status: ACTIVATED or one of the two
	 * end states. During ROTATING or before activation the call returns false without any warning.
	 */
	public final synchronized boolean setRotate(int rotate) {
		boolean ret = false;

		boolean failedCheck = false;
		if (1 != initialize)
		{
			LOGGER.error("1 != initialize");
		}
		else
		{
			switch (getRotateStatus())
			{
			case ACTIVATED:
			case STOPROTATION:
			case ENDROTATION:
				// Clamped to the register range: for example, 40000 is sent as 32767 and -40000 as
				// -32767.
				if (rotate < getRotateMin())
				{
					rotate = getRotateMin();
				}

				if (rotate > getRotateMax())
				{
					rotate = getRotateMax();
				}

				byte[] byteStream = null;
				byte[] readByteStream = null;

				byteStream = gripperProtocol.buildRotateProtocol(id, true, rotate);
				readByteStream = gripperCommunication.writeRead(true, gripperProtocol.setPackageLength(), byteStream);
				if (null == readByteStream)
				{
					failedCheck = true;
					LOGGER.error("null == readByteStream");
					LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
				}
				else if (!gripperProtocol.comparePackage(true, byteStream, readByteStream))
				{
					LOGGER.error("!gripperProtocol.compareSetPackage(true, byteStream, readByteStream)");
				}
				else
				{
					LOGGER.debug("rotate:" + rotate);

					// Unlike setRotateForce and setRotateSpeed, no read-back follows. The cached
					// rotation changes only when a later syncRotate reads it.
					setRotateStatus(RotateStatus.ROTATING);
					//旋转过程中按较短间隔同步方向信息
					synRotateAfterStop = true;
					
					ret = true;
					// The timer restart makes the first rotation poll come one 100 ms interval
					// after the command.
					elapsedTime = MiscellaneousUtility.currentTimeMillis();
				}
				break;
			default:
				break;
			}
		}

		if (failedCheck)
		{
			failedAfterAliveCheck();
		}
		else
		{
			aliveCount = 0;
		}

		return ret;
	}
	
	public final synchronized int getRotateMinButton() {
		return -360;
	}
	
	public final synchronized int getRotateMaxButton() {
		return 360;
	}

	public final synchronized int getRotateMin() {
		return getIntRotateMin();
	}
	
	public final synchronized int getRotateMax() {
		return getIntRotateMax();
	}

	private final synchronized int getIntRotateMin() {
		// The symmetric limits mean that -32768, which syncRotate can produce, is clamped to
		// -32767.
		return -32767;
	}
	
	private final synchronized int getIntRotateMax() {
		return 32767;
	}

	public final synchronized int getRotate() {
		return rotate;
	}
	
	public final synchronized boolean setRotateForceMin() {
		return setRotateForce(getRotateForceMin());
	}
	
	public final synchronized boolean setRotateForceMax() {
		return setRotateForce(getRotateForceMax());
	}
	
	/**
	 * After a successful write the value is read back, so the cached rotateForce shows what the
	 * device reports rather than the requested number.
	 */
	public final synchronized boolean setRotateForce(int rotateForce) {
		boolean ret = false;

		boolean failedCheck = false;
		if (1 != initialize)
		{
			LOGGER.error("1 != initialize");
		}
		else
		{
			switch (getRotateStatus())
			{
			case ACTIVATED:
			case STOPROTATION:
			case ENDROTATION:
				// Clamped to 20..100; for example, 5 is sent as 20 and 150 as 100.
				if (rotateForce < getRotateForceMin())
				{
					rotateForce = getRotateForceMin();
				}

				if (rotateForce > getRotateForceMax())
				{
					rotateForce = getRotateForceMax();
				}

				byte[] byteStream = null;
				byte[] readByteStream = null;

				byteStream = gripperProtocol.buildRotateForceProtocol(id, true, rotateForce);
				readByteStream = gripperCommunication.writeRead(true, gripperProtocol.setPackageLength(), byteStream);
				if (null == readByteStream)
				{
					failedCheck = true;
					LOGGER.error("null == readByteStream");
					LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
				}
				else if (!gripperProtocol.comparePackage(true, byteStream, readByteStream))
				{
					LOGGER.error("!gripperProtocol.compareSetPackage(true, byteStream, readByteStream)");
				}
				else if (!syncRotateForce())
				{
					failedCheck = true;
					LOGGER.error("!syncRotateForce()");
				}
				else
				{
					ret = true;
				}
				break;
			default:
				LOGGER.warn("getRotateStatus():" + getRotateStatus());
				break;
			}
		}

		if (failedCheck)
		{
			failedAfterAliveCheck();
		}
		else
		{
			aliveCount = 0;
		}

		return ret;
	}
	
	public final synchronized int getRotateForceMin() {
		return 20;
	}
	
	public final synchronized int getRotateForceMax() {
		return 100;
	}
	
	public final synchronized int getRotateForce() {
		return rotateForce;
	}
	
	public final synchronized boolean setRotateSpeedMin() {
		return setRotateSpeed(getRotateSpeedMin());
	}
	
	public final synchronized boolean setRotateSpeedMax() {
		return setRotateSpeed(getRotateSpeedMax());
	}
	
	/**
	 * Same flow as setRotateForce: idle rotation required, value clamped to 20..100, written, then
	 * read back through syncRotateSpeed.
	 */
	public final synchronized boolean setRotateSpeed(int rotateSpeed) {
		boolean ret = false;

		boolean failedCheck = false;
		if (1 != initialize)
		{
			LOGGER.error("1 != initialize");
		}
		else
		{
			switch (getRotateStatus())
			{
			case ACTIVATED:
			case STOPROTATION:
			case ENDROTATION:
				if (rotateSpeed < getRotateSpeedMin())
				{
					rotateSpeed = getRotateSpeedMin();
				}

				if (rotateSpeed > getRotateSpeedMax())
				{
					rotateSpeed = getRotateSpeedMax();
				}

				byte[] byteStream = null;
				byte[] readByteStream = null;

				byteStream = gripperProtocol.buildRotateSpeedProtocol(id, true, rotateSpeed);
				readByteStream = gripperCommunication.writeRead(true, gripperProtocol.setPackageLength(), byteStream);
				if (null == readByteStream)
				{
					failedCheck = true;
					LOGGER.error("null == readByteStream");
					LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
				}
				else if (!gripperProtocol.comparePackage(true, byteStream, readByteStream))
				{
					LOGGER.error("!gripperProtocol.compareSetPackage(true, byteStream, readByteStream)");
				}
				else if (!syncRotateSpeed())
				{
					failedCheck = true;
					LOGGER.error("!syncRotateSpeed()");
				}
				else
				{
					ret = true;
				}
				break;
			default:
				LOGGER.warn("getRotateStatus():" + getRotateStatus());
				break;
			}
		}

		if (failedCheck)
		{
			failedAfterAliveCheck();
		}
		else
		{
			aliveCount = 0;
		}

		return ret;
	}
	
	public final synchronized int getRotateSpeedMin() {
		return 20;
	}
	
	public final synchronized int getRotateSpeedMax() {
		return 100;
	}
	
	public final synchronized int getRotateSpeed() {
		return rotateSpeed;
	}

	public final synchronized boolean setAngleMin() {
		return setAngle(getAngleMin());
	}
	
	public final synchronized boolean setAngleMax() {
		return setAngle(getAngleMax());
	}

	/**
	 * Needs supportAngle, initialize 1 and a settled status. MOVING and TURNING refuse a new angle
	 * with a warning.
	 */
	public final synchronized boolean setAngle(int angle) {
		boolean ret = false;

		boolean failedCheck = false;
		if (!supportAngle())
		{
			LOGGER.warn("!supportAngle()");
		}
		else if (1 != initialize)
		{
			LOGGER.error("1 != initialize");
		}
		else
		{
			switch (getGripperStatus())
			{
			case ACTIVATED:
			case ARRIVED:
			case DETECTED:
			case DROPPED:
				// Clamped to 0..90 degrees before conversion to the register scale.
				if (angle < getAngleMin())
				{
					angle = getAngleMin();
				}

				if (angle > getAngleMax())
				{
					angle = getAngleMax();
				}

				byte[] byteStream = null;
				byte[] readByteStream = null;
				
				//将IntAngleMax约定为100
				int intAngle = (int)Math.ceil(angle*(float)getIntAngleMax()/getAngleMax());
				// The degree value was converted to the 0..100 scale with ceil: 45 degrees gives
				// ceil(50.0) = 50, and 30 degrees gives ceil(33.33) = 34, which syncAngle reads
				// back as 30 degrees.
				byteStream = gripperProtocol.buildAngleProtocol(id, true, intAngle);
				readByteStream = gripperCommunication.writeRead(true, gripperProtocol.setPackageLength(), byteStream);
				if (null == readByteStream)
				{
					failedCheck = false;
					LOGGER.error("null == readByteStream");
					LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
				}
				else if (!gripperProtocol.comparePackage(true, byteStream, readByteStream))
				{
					failedCheck = false;
					LOGGER.error("!gripperProtocol.compareSetPackage(true, byteStream, readByteStream)");
				}
				else if (!syncAngle())
				{
					failedCheck = false;
					LOGGER.error("!syncAngle()");
				}
				else
				{
					// TURNING is set only after the angle read-back succeeds. update() then
					// follows turn feedback until it reports ARRIVED or GRIPPED.
					setGripperStatus(GripperStatus.TURNING);
					ret = true;
				}
				break;
			default:
				LOGGER.warn("getGripperStatus():" + getGripperStatus());
				break;
			}
		}

		if (failedCheck)
		{
			failedAfterAliveCheck();
		}
		else
		{
			aliveCount = 0;
		}

		return ret;
	}
	
	/**
	 * Callers work in degrees, 0..90. The private 0..100 range below is the register scale.
	 */
	public final synchronized int getAngleMin() {
		return 0;
	}
	
	public final synchronized int getAngleMax() {
		return 90;
	}

	private final synchronized int getIntAngleMin() {
		return 0;
	}
	
	private final synchronized int getIntAngleMax() {
		return 100;
	}
	
	public final synchronized int getAngle() {
		return angle;
	}
	/**
	 * 等待长度可用
	 * @param length 检查可用长度
	 * @param millis
	 * @return
	 */
	public final synchronized boolean waitForLengthAvailable(int length, int millis)
	{
		// Busy-waits until at least length bytes are pending or millis elapse. It returns true as
		// soon as enough bytes are there, and false on timeout or when available() reports -1.
		boolean ret = false;

		++waitForLengthAvailableCount;

		long startTime = MiscellaneousUtility.currentTimeMillis();
		long currentTime = startTime;
		while (true)
		{
			int availableLength = gripperCommunication.available();
			// A -1 ends the wait at once without the alive check. Only a timeout calls
			// failedAfterAliveCheck.
			if (-1 == availableLength)
			{
				stackTrace();
				LOGGER.warn("-1 == availableLength");
				break;
			}

			if (availableLength >= length)
			{
				// Enough pending bytes prove the link answers, so the consecutive-failure count is
				// cleared here too.
				aliveCount = 0;
				ret = true;
				break;
			}

			Thread.yield();
			currentTime = MiscellaneousUtility.currentTimeMillis();
			// The comparison is strict, so even with millis 0 availability is checked at least
			// once. The loop times out only after the clock has moved past startTime.
			if ((currentTime - startTime) > millis)
			{
				LOGGER.warn("millis:" + millis);
				LOGGER.warn("(currentTime - startTime) > millis");
				failedAfterAliveCheck();
				stackTrace();
				break;
			}
		}

		// Communication transaction failed.
		if (!ret)
		{
			// Both a timeout and a -1 count in waitForLengthAvailableFailedCount.
			++waitForLengthAvailableFailedCount;
		}

		return ret;
	}

	public final synchronized float positionStep()
	{
		//在 0 的基础上再加这个步进值
		float step = 0.1f;
		// The default step is 0.1 percent. AG95Series and EAGSeries under CUSTOM use 1, which
		// matches getIntPositionMax: their position scale is 0..100, so one raw unit is one
		// percent.
		switch (modelSeries)
		{
		case DH3Series:
			break;

		case AG95Series:
			if (null == gripperProtocol)
			{
				LOGGER.error("null == gripperProtocol");
			}
			else if (ProtocolType.CUSTOM == gripperProtocol.getProtocolType())
			{
				step = 1;
			}
			break;

		case PGCSeries:
			break;

		case PGISeries:
			break;

		case CGCSeries:
			break;

		case CGISeries:
			break;

		case CGESeries:
			break;

		case PGESeries:
			break;

		case RGISeries:
			break;

		case EAGSeries:
			if (null == gripperProtocol)
			{
				LOGGER.error("null == gripperProtocol");
			}
			else if (ProtocolType.CUSTOM == gripperProtocol.getProtocolType())
			{
				step = 1;
			}
			break;

		case ECGSeries:
			break;

		case EIGSeries:
			break;

		default:
			break;
		}

		return step;
	}
	
	public final synchronized boolean setPositionMin() {
		return setPosition(getPositionMin());
	}
	
	public final synchronized boolean setPositionMax() {
		return setPosition(getPositionMax());
	}

	/**
	 * Position commands are also accepted while MOVING, so a new target can replace one in
	 * progress. TURNING, ACTIVATING and the states before activation return false without a
	 * warning.
	 */
	public final synchronized boolean setPosition(float position) {
		boolean ret = false;

		boolean failedCheck = false;
		if (1 != initialize)
		{
			LOGGER.error("1 != initialize");
		}
		else
		{
			switch (getGripperStatus())
			{
			case ACTIVATED:
			case MOVING:
			case ARRIVED:
			case DETECTED:
			case DROPPED:
				// Clamped to getPositionMin()..getPositionMax(), which is 0..95 for DH3Series and
				// 0..100 for every other series.
				if (position < getPositionMin())
				{
					position = getPositionMin();
				}

				if (position > getPositionMax())
				{
					position = getPositionMax();
				}

				byte[] byteStream = null;
				byte[] readByteStream = null;

				// Converts percent to register units with rounding: 53.7 percent on a maximum of
				// 1000 gives round(537.0) = 537, and 95 percent on a maximum of 100 gives 95.
				int intPosition = (int)Math.round(position / 100.0 * getIntPositionMax());
				byteStream = gripperProtocol.buildPositionProtocol(id, true, intPosition);
				readByteStream = gripperCommunication.writeRead(true, gripperProtocol.setPackageLength(), byteStream);
				if (null == readByteStream)
				{
					failedCheck = true;
					LOGGER.error("null == readByteStream");
					LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
				}
				else if (!gripperProtocol.comparePackage(true, byteStream, readByteStream))
				{
					LOGGER.error("!gripperProtocol.compareSetPackage(true, byteStream, readByteStream)");
				}
				else
				{
					LOGGER.debug("position:" + position);
					LOGGER.debug("intPosition:" + intPosition);

					// Both flags are raised so checkUpdate polls every 100 ms. ARRIVED clears
					// both, while DETECTED and DROPPED each keep one of them set.
					setGripperStatus(GripperStatus.MOVING);
					synPositionAfterArrivedOrGripped = true;
					synPositionAfterDroped = true;
					
					ret = true;
					elapsedTime = MiscellaneousUtility.currentTimeMillis();
				}
				break;
			default:
				break;
			}
		}

		if (failedCheck)
		{
			failedAfterAliveCheck();
		}
		else
		{
			aliveCount = 0;
		}

		return ret;
	}

	public final synchronized float getPositionMin() {
		// Returns 0.0 for every series.
		float positionMin = 0.0f;
		switch (modelSeries)
		{
		case DH3Series:
			break;

		case AG95Series:
			break;

		case PGCSeries:
			break;

		case PGISeries:
			break;

		case CGCSeries:
			break;

		case CGISeries:
			break;

		case CGESeries:
			break;

		case PGESeries:
			break;

		case RGISeries:
			break;

		case EAGSeries:
			break;

		case ECGSeries:
			break;

		case EIGSeries:
			break;

		default:
			break;
		}
		return positionMin;
	}

	public final synchronized float getPositionMax() {
		float positionMax = 100.0f;
		switch (modelSeries)
		{
		case DH3Series:
			positionMax = 95.0f;
			break;

		case AG95Series:
			break;

		case PGCSeries:
			break;

		case PGISeries:
			break;

		case CGCSeries:
			break;

		case CGISeries:
			break;

		case CGESeries:
			break;

		case PGESeries:
			break;

		case RGISeries:
			break;

		case EAGSeries:
			break;

		case ECGSeries:
			break;

		case EIGSeries:
			break;

		default:
			break;
		}
		return positionMax;
	}

	private final synchronized int getIntPositionMin() {
		return 0;
	}
	
	private final synchronized int getIntPositionMax() {
		// Register scale for position: 1000 by default, so one unit is a tenth of a percent.
		// DH3Series uses 100, and so do AG95Series and EAGSeries under CUSTOM.
		int ret = 1000;
		switch (modelSeries)
		{
		case DH3Series:
			ret = 100;
			break;

		case AG95Series:
			// For these two series, gripperProtocol must already be set, as handshake does, before
			// this is called.
			if (ProtocolType.CUSTOM == gripperProtocol.getProtocolType())
			{
				ret = 100;
			}
			break;

		case PGCSeries:
			break;

		case PGISeries:
			break;

		case CGCSeries:
			break;

		case CGISeries:
			break;

		case CGESeries:
			break;

		case PGESeries:
			break;

		case RGISeries:
			break;

		case EAGSeries:
			if (ProtocolType.CUSTOM == gripperProtocol.getProtocolType())
			{
				ret = 100;
			}
			break;

		case ECGSeries:
			break;

		case EIGSeries:
			break;

		default:
			break;
		}
		return ret;
	}

	public final synchronized float getPosition() {
		return this.position;
	}

	public final synchronized boolean setForceMin() {
		return setForce(getForceMin());
	}
	
	public final synchronized boolean setForceMax() {
		return setForce(getForceMax());
	}
	
	/**
	 * Force commands refuse MOVING and TURNING, unlike position commands, and warn when refused.
	 */
	public final synchronized boolean setForce(int force) {
		boolean ret = false;

		boolean failedCheck = false;
		if (1 != initialize)
		{
			LOGGER.error("1 != initialize");
		}
		else
		{
			switch (getGripperStatus())
			{
			case ACTIVATED:
			case ARRIVED:
			case DETECTED:
			case DROPPED:
				// Clamped to 15..90 for DH3Series and 20..100 otherwise; for example, a request of
				// 10 on DH3Series is sent as 15.
				if (force < getForceMin())
				{
					force = getForceMin();
				}

				if (force > getForceMax())
				{
					force = getForceMax();
				}

				byte[] byteStream = null;
				byte[] readByteStream = null;

				// The same value goes either to the unified force register or, when
				// supportUnifyForce is false, to closing force. The read-back below uses the
				// matching register.
				if (supportUnifyForce())
				{
					byteStream = gripperProtocol.buildForceProtocol(id, true, force);
				}
				else
				{
					byteStream = gripperProtocol.buildClosingForceProtocol(id, true, force);
				}
				readByteStream = gripperCommunication.writeRead(true, gripperProtocol.setPackageLength(), byteStream);
				if (null == readByteStream)
				{
					failedCheck = true;
					LOGGER.error("null == readByteStream");
					LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
				}
				else if (!gripperProtocol.comparePackage(true, byteStream, readByteStream))
				{
					LOGGER.error("!gripperProtocol.compareSetPackage(true, byteStream, readByteStream)");
				}
				else
				{
					if (supportUnifyForce())
					{
						if (!syncForce())
						{
							failedCheck = true;
							LOGGER.error("!syncForce()");
						}
						else
						{
							ret = true;
						}
					}
					else
					{
						if (!syncClosingForce())
						{
							failedCheck = true;
							LOGGER.error("!syncClosingForce()");
						}
						else
						{
							ret = true;
						}
					}
				}
				break;
			default:
				LOGGER.warn("getGripperStatus():" + getGripperStatus());
				break;
			}
		}

		if (failedCheck)
		{
			failedAfterAliveCheck();
		}
		else
		{
			aliveCount = 0;
		}

		return ret;
	}

	public final synchronized int getForceMin() {
		int forceMin = 20;
		switch (modelSeries)
		{
		case DH3Series:
			forceMin = 15;
			break;

		case AG95Series:
			break;

		case PGCSeries:
			break;

		case PGISeries:
			break;

		case CGCSeries:
			break;

		case CGISeries:
			break;

		case CGESeries:
			break;

		case PGESeries:
			break;

		case RGISeries:
			break;

		case EAGSeries:
			break;

		case ECGSeries:
			break;

		case EIGSeries:
			break;

		default:
			break;
		}
		return forceMin;
	}

	public final synchronized int getForceMax() {
		int forceMax = 100;
		switch (modelSeries)
		{
		case DH3Series:
			forceMax = 90;
			break;

		case AG95Series:
			break;

		case PGCSeries:
			break;

		case PGISeries:
			break;

		case CGCSeries:
			break;

		case CGISeries:
			break;

		case CGESeries:
			break;

		case PGESeries:
			break;

		case RGISeries:
			break;

		case EAGSeries:
			break;

		case ECGSeries:
			break;

		case EIGSeries:
			break;

		default:
			break;
		}
		return forceMax;
	}

	public final synchronized int getForce() {
		return this.force;
	}

	public final synchronized boolean setSpeedMin() {
		return setSpeed(getSpeedMin());
	}
	
	public final synchronized boolean setSpeedMax() {
		return setSpeed(getSpeedMax());
	}

	/**
	 * Needs supportSpeed, initialize 1 and a settled status. The value is clamped to 20..100 for
	 * every series, written, then read back through syncSpeed.
	 */
	public final synchronized boolean setSpeed(int speed) {
		boolean ret = false;

		boolean failedCheck = false;
		if (!supportSpeed())
		{
			LOGGER.warn("!supportSpeed()");
		}
		else if (1 != initialize)
		{
			LOGGER.error("1 != initialize");
		}
		else
		{
			switch (getGripperStatus())
			{
			case ACTIVATED:
			case ARRIVED:
			case DETECTED:
			case DROPPED:
				if (speed < getSpeedMin())
				{
					speed = getSpeedMin();
				}

				if (speed > getSpeedMax())
				{
					speed = getSpeedMax();
				}

				byte[] byteStream = null;
				byte[] readByteStream = null;

				byteStream = gripperProtocol.buildSpeedProtocol(id, true, speed);
				readByteStream = gripperCommunication.writeRead(true, gripperProtocol.setPackageLength(), byteStream);
				if (null == readByteStream)
				{
					failedCheck = true;
					LOGGER.error("null == readByteStream");
					LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
				}
				else if (!gripperProtocol.comparePackage(true, byteStream, readByteStream))
				{
					LOGGER.error("!gripperProtocol.compareSetPackage(true, byteStream, readByteStream)");
				}
				else if (!syncSpeed())
				{
					failedCheck = true;
					LOGGER.error("!syncSpeed()");
				}
				else
				{
					ret = true;
				}
				break;
			default:
				LOGGER.warn("getGripperStatus():" + getGripperStatus());
				break;
			}
		}

		if (failedCheck)
		{
			failedAfterAliveCheck();
		}
		else
		{
			aliveCount = 0;
		}

		return ret;
	}
	
	public final synchronized int getSpeedMin() {
		return 20;
	}
	
	public final synchronized int getSpeedMax() {
		return 100;
	}

	public final synchronized int getSpeed() {
		return this.speed;
	}

	private final synchronized boolean syncPosition()
	{
		boolean ret = false;

		boolean failedCheck = false;
		byte[] byteStream = null;
		byte[] readByteStream = null;
		AbstractPackageData abstractPackageData = null;

		// Read requests pass false and a zero value, and expect getPackageLength() bytes back.
		// Only a missing reply counts toward the alive check; an unparsable reply just returns
		// false.
		byteStream = gripperProtocol.buildPositionProtocol(id, false, 0);
		readByteStream = gripperCommunication.writeRead(false, gripperProtocol.getPackageLength(), byteStream);
		if (null == readByteStream)
		{
			failedCheck = true;
			LOGGER.error("null == readByteStream");
			LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
		}
		else
		{
			abstractPackageData = gripperProtocol.parseGetNormalPackage(id, PackageType.POSITION, readByteStream);
			if (null == abstractPackageData)
			{
				LOGGER.error("null == abstractPackageData");
				LOGGER.error("readByteStream:" + MiscellaneousUtility.convertHexBinary(readByteStream));
			}
			else
			{
				// The raw value goes through setGripperPosition, which clamps, scales to percent
				// and notifies on change.
				setGripperPosition(abstractPackageData.intPosition);
				ret = true;
			}
		}

		if (failedCheck)
		{
			failedAfterAliveCheck();
		}
		else
		{
			// Any reply, parsable or not, resets aliveCount to 0.
			aliveCount = 0;
		}

		return ret;
	}

	private final synchronized boolean syncForce()
	{
		boolean ret = false;

		boolean failedCheck = false;
		byte[] byteStream = null;
		byte[] readByteStream = null;
		AbstractPackageData abstractPackageData = null;

		// Same read pattern as syncPosition, using the unified force register.
		byteStream = gripperProtocol.buildForceProtocol(id, false, 0);
		readByteStream = gripperCommunication.writeRead(false, gripperProtocol.getPackageLength(), byteStream);
		if (null == readByteStream)
		{
			failedCheck = true;
			LOGGER.error("null == readByteStream");
			LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
		}
		else
		{
			abstractPackageData = gripperProtocol.parseGetNormalPackage(id, PackageType.FORCE, readByteStream);
			if (null == abstractPackageData)
			{
				LOGGER.error("null == abstractPackageData");
				LOGGER.error("readByteStream:" + MiscellaneousUtility.convertHexBinary(readByteStream));
			}
			else
			{
				setGripperForce(abstractPackageData.force);
				ret = true;
			}
		}

		if (failedCheck)
		{
			failedAfterAliveCheck();
		}
		else
		{
			aliveCount = 0;
		}

		return ret;
	}

	private final synchronized boolean syncClosingForce()
	{
		boolean ret = false;

		boolean failedCheck = false;
		byte[] byteStream = null;
		byte[] readByteStream = null;
		AbstractPackageData abstractPackageData = null;

		// Reads the closing-force register but stores the result in the same force field as
		// syncForce, so getForce reports whichever register the model uses.
		byteStream = gripperProtocol.buildClosingForceProtocol(id, false, 0);
		readByteStream = gripperCommunication.writeRead(false, gripperProtocol.getPackageLength(), byteStream);
		if (null == readByteStream)
		{
			failedCheck = true;
			LOGGER.error("null == readByteStream");
			LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
		}
		else
		{
			abstractPackageData = gripperProtocol.parseGetNormalPackage(id, PackageType.CLOSING_FORCE, readByteStream);
			if (null == abstractPackageData)
			{
				LOGGER.error("null == abstractPackageData");
				LOGGER.error("readByteStream:" + MiscellaneousUtility.convertHexBinary(readByteStream));
			}
			else
			{
				setGripperForce(abstractPackageData.force);
				ret = true;
			}
		}

		if (failedCheck)
		{
			failedAfterAliveCheck();
		}
		else
		{
			aliveCount = 0;
		}

		return ret;
	}

	private final synchronized boolean syncSpeed()
	{
		boolean ret = false;

		boolean failedCheck = false;
		byte[] byteStream = null;
		byte[] readByteStream = null;
		AbstractPackageData abstractPackageData = null;

		// Same read pattern for speed; the value is stored through setGripperSpeed.
		byteStream = gripperProtocol.buildSpeedProtocol(id, false, 0);
		readByteStream = gripperCommunication.writeRead(false, gripperProtocol.getPackageLength(), byteStream);
		if (null == readByteStream)
		{
			failedCheck = true;
			LOGGER.error("null == readByteStream");
			LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
		}
		else
		{
			abstractPackageData = gripperProtocol.parseGetNormalPackage(id, PackageType.SPEED, readByteStream);
			if (null == abstractPackageData)
			{
				LOGGER.error("null == abstractPackageData");
				LOGGER.error("readByteStream:" + MiscellaneousUtility.convertHexBinary(readByteStream));
			}
			else
			{
				setGripperSpeed(abstractPackageData.speed);
				ret = true;
			}
		}

		if (failedCheck)
		{
			failedAfterAliveCheck();
		}
		else
		{
			aliveCount = 0;
		}

		return ret;
	}
	
	private final synchronized boolean syncAngle() {
		boolean ret = false;

		boolean failedCheck = false;
		byte[] byteStream = null;
		byte[] readByteStream = null;
		AbstractPackageData abstractPackageData = null;
		
		byteStream = gripperProtocol.buildAngleProtocol(id, false, 0);
		readByteStream = gripperCommunication.writeRead(false, gripperProtocol.getPackageLength(), byteStream);
		if (null == readByteStream)
		{
			failedCheck = true;
			LOGGER.error("null == readByteStream");
			LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
		}
		else
		{
			abstractPackageData = gripperProtocol.parseGetNormalPackage(id, PackageType.ANGLE, readByteStream);
			if (null == abstractPackageData)
			{
				LOGGER.error("null == abstractPackageData");
				LOGGER.error("readByteStream:" + MiscellaneousUtility.convertHexBinary(readByteStream));
			}
			else
			{
				// The register value passes through setGripperAngle, which converts the 0..100
				// scale to 0..90 degrees.
				setGripperAngle(abstractPackageData.angle);
				ret = true;
			}
		}

		if (failedCheck)
		{
			failedAfterAliveCheck();
		}
		else
		{
			aliveCount = 0;
		}

		return ret;
	}

	private final synchronized boolean syncMoveFeedback()
	{
		boolean ret = false;

		boolean failedCheck = false;
		byte[] byteStream = null;
		byte[] readByteStream = null;
		AbstractPackageData abstractPackageData = null;

		// Reads motion feedback and maps it onto the gripper status: MOVING, ARRIVED, GRIPPED as
		// DETECTED, and DROPPED. Other feedback values leave the status as it was but still return
		// true.
		byteStream = gripperProtocol.buildMoveFeedbackProtocol(id);
		readByteStream = gripperCommunication.writeRead(false, gripperProtocol.getPackageLength(), byteStream);
		if (null == readByteStream)
		{
			failedCheck = true;
			LOGGER.error("null == readByteStream");
			LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
		}
		else
		{
			abstractPackageData = gripperProtocol.parseGetNormalPackage(id, PackageType.MOVE_FEEDBACK, readByteStream);
			if (null == abstractPackageData)
			{
				LOGGER.error("null == abstractPackageData");
				LOGGER.error("readByteStream:" + MiscellaneousUtility.convertHexBinary(readByteStream));
			}
			else
			{
				switch (abstractPackageData.feedback)
				{
				case MOVING:
					setGripperStatus(GripperStatus.MOVING);
					break;

				case ARRIVED:
					setGripperStatus(GripperStatus.ARRIVED);
					break;

				case GRIPPED:
					setGripperStatus(GripperStatus.DETECTED);
					break;

				case DROPPED:
					setGripperStatus(GripperStatus.DROPPED);
					break;

				default:
					break;
				}
				ret = true;
			}
		}

		if (failedCheck)
		{
			failedAfterAliveCheck();
		}
		else
		{
			aliveCount = 0;
		}

		return ret;
	}
	
	private final synchronized boolean syncRotate() {
		boolean ret = false;

		boolean failedCheck = false;
		byte[] byteStream = null;
		byte[] readByteStream = null;
		AbstractPackageData abstractPackageData = null;

		// Same read pattern, using the rotation register; the reply is converted to a signed value
		// below.
		byteStream = gripperProtocol.buildRotateProtocol(id, false, 0);
		readByteStream = gripperCommunication.writeRead(false, gripperProtocol.getPackageLength(), byteStream);
		if (null == readByteStream)
		{
			failedCheck = true;
			LOGGER.error("null == readByteStream");
			LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
		}
		else
		{
			abstractPackageData = gripperProtocol.parseGetNormalPackage(id, PackageType.ROTATE, readByteStream);
			if (null == abstractPackageData)
			{
				LOGGER.error("null == abstractPackageData");
				LOGGER.error("readByteStream:" + MiscellaneousUtility.convertHexBinary(readByteStream));
			}
			else
			{
				//寄存器中的16位无符号值按有符号数解释
				int abs_intRotation = Short.MAX_VALUE + Short.MAX_VALUE + 2 - abstractPackageData.intRotation;
				// Short.MAX_VALUE + Short.MAX_VALUE + 2 is 65536, so raw values above 32767 become
				// raw - 65536. For example, 65535 gives -1, 40000 gives -25536, and 32768 gives
				// -32768, which setGripperRotate clamps to -32767; values up to 32767 pass
				// unchanged.
				int real_intRotation = 0 - abs_intRotation;
				if (abstractPackageData.intRotation > Short.MAX_VALUE) {
					setGripperRotate(real_intRotation);
				}
				else {
					setGripperRotate(abstractPackageData.intRotation);
				}
				ret = true;
			}
		}

		if (failedCheck)
		{
			failedAfterAliveCheck();
		}
		else
		{
			aliveCount = 0;
		}

		return ret;
	}
	
	private final synchronized boolean syncRotateForce() {
		boolean ret = false;

		boolean failedCheck = false;
		byte[] byteStream = null;
		byte[] readByteStream = null;
		AbstractPackageData abstractPackageData = null;

		// Same read pattern for rotation force, stored through setGripperRotateForce.
		byteStream = gripperProtocol.buildRotateForceProtocol(id, false, 0);
		readByteStream = gripperCommunication.writeRead(false, gripperProtocol.getPackageLength(), byteStream);
		if (null == readByteStream)
		{
			failedCheck = true;
			LOGGER.error("null == readByteStream");
			LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
		}
		else
		{
			abstractPackageData = gripperProtocol.parseGetNormalPackage(id, PackageType.ROTATE_FORCE, readByteStream);
			if (null == abstractPackageData)
			{
				LOGGER.error("null == abstractPackageData");
				LOGGER.error("readByteStream:" + MiscellaneousUtility.convertHexBinary(readByteStream));
			}
			else
			{
				setGripperRotateForce(abstractPackageData.rotateForce);
				ret = true;
			}
		}

		if (failedCheck)
		{
			failedAfterAliveCheck();
		}
		else
		{
			aliveCount = 0;
		}

		return ret;
	}
	
	private final synchronized boolean syncRotateSpeed() {
		boolean ret = false;

		boolean failedCheck = false;
		byte[] byteStream = null;
		byte[] readByteStream = null;
		AbstractPackageData abstractPackageData = null;

		// Same read pattern for rotation speed, stored through setGripperRotateSpeed.
		byteStream = gripperProtocol.buildRotateSpeedProtocol(id, false, 0);
		readByteStream = gripperCommunication.writeRead(false, gripperProtocol.getPackageLength(), byteStream);
		if (null == readByteStream)
		{
			failedCheck = true;
			LOGGER.error("null == readByteStream");
			LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
		}
		else
		{
			abstractPackageData = gripperProtocol.parseGetNormalPackage(id, PackageType.ROTATE_SPEED, readByteStream);
			if (null == abstractPackageData)
			{
				LOGGER.error("null == abstractPackageData");
				LOGGER.error("readByteStream:" + MiscellaneousUtility.convertHexBinary(readByteStream));
			}
			else
			{
				setGripperRotateSpeed(abstractPackageData.rotateSpeed);
				ret = true;
			}
		}

		if (failedCheck)
		{
			failedAfterAliveCheck();
		}
		else
		{
			aliveCount = 0;
		}

		return ret;
	}
	
	private final synchronized boolean syncRotationFeedback() {
		boolean ret = false;

		boolean failedCheck = false;
		byte[] byteStream = null;
		byte[] readByteStream = null;
		AbstractPackageData abstractPackageData = null;

		byteStream = gripperProtocol.buildRotateFeedbackProtocol(id);
		readByteStream = gripperCommunication.writeRead(false, gripperProtocol.getPackageLength(), byteStream);
		if (null == readByteStream)
		{
			failedCheck = true;
			LOGGER.error("null == readByteStream");
			LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
		}
		else
		{
			abstractPackageData = gripperProtocol.parseGetNormalPackage(id, PackageType.ROTATE_FEEDBACK, readByteStream);
			if (null == abstractPackageData)
			{
				LOGGER.error("null == abstractPackageData");
				LOGGER.error("readByteStream:" + MiscellaneousUtility.convertHexBinary(readByteStream));
			}
			else
			{
				// Maps rotation feedback onto RotateStatus. ACTIVATED never comes from here, only
				// from syncInitialize, and other feedback values leave the status as it was.
				switch (abstractPackageData.rotateFeedback)
				{
				case ROTATING:
					setRotateStatus(RotateStatus.ROTATING);
					break;

				case ENDROTATION:
					setRotateStatus(RotateStatus.ENDROTATION);
					break;

				case STOPROTATION:
					setRotateStatus(RotateStatus.STOPROTATION);
					break;

				default:
					break;
				}
				ret = true;
			}
		}

		if (failedCheck)
		{
			failedAfterAliveCheck();
		}
		else
		{
			aliveCount = 0;
		}

		return ret;
	}
	
	/**
	 * Sends nothing. It acts only when initialize is 1, the status is DETECTED and the protocol is
	 * CUSTOM, and it only reads a packet already waiting in the input. It has no return value, and
	 * none of its failures reach the alive check.
	 */
	private final synchronized void unactivateFeedback()
	{
		if (1 != initialize)
		{
			LOGGER.error("1 != initialize");
		}
		else if (GripperStatus.DETECTED != getGripperStatus())
		{
			LOGGER.warn("GripperLogicControl.GripperStatus.DETECTED != getGripperStatus()");
			LOGGER.warn("getGripperStatus():" + getGripperStatus());
		}
		else if (ProtocolType.CUSTOM == gripperProtocol.getProtocolType())
		{
			int availableLength = gripperCommunication.available();
			// Reads only when a whole package is already pending. Otherwise it returns, and a
			// later DETECTED poll tries again.
			if (availableLength >= gripperProtocol.getPackageLength())
			{
				byte[] readByteStream = gripperCommunication.read(gripperProtocol.getPackageLength());
				if (null == readByteStream)
				{
					LOGGER.error("null == readByteStream");
				}
				else if (readByteStream.length != gripperProtocol.getPackageLength())
				{
					LOGGER.warn("readByteStream.length != gripperProtocol.getPackageLength()");
					LOGGER.warn("readByteStream.length:" + readByteStream.length);
					LOGGER.warn("gripperProtocol.getPackageLength():" + gripperProtocol.getPackageLength());
				}
				else
				{
					AbstractPackageData abstractPackageData = null;
					abstractPackageData = gripperProtocol.parseGetNormalPackage(id, PackageType.UNACTIVATE_FEEDBACK,
							readByteStream);
					if (null == abstractPackageData)
					{
						LOGGER.error("null == abstractPackageData");
						LOGGER.error("readByteStream:" + MiscellaneousUtility.convertHexBinary(readByteStream));
					}
					else
					{
						// Only DROPPED feedback changes the status. Anything else is logged as
						// unknown, and DETECTED remains.
						switch (abstractPackageData.feedback)
						{
						case DROPPED:
							setGripperStatus(GripperStatus.DROPPED);
							break;

						default:
							LOGGER.error("unknown abstractPackageData.feedback:" + abstractPackageData.feedback);
							break;
						}
					}
				}
			}
		}
	}

	private final synchronized boolean stopCurrentDroppedFeedback()
	{
		boolean ret = false;

		boolean failedCheck = false;
		if (1 != initialize)
		{
			LOGGER.error("1 != initialize");
		}
		else if (null == gripperProtocol)
		{
			LOGGER.error("null == gripperProtocol");
		}
		else
		{
			// The cast requires the custom protocol; update() calls this only when
			// getProtocolType() is CUSTOM.
			GripperCustomProtocol gripperCustomProtocol = (GripperCustomProtocol) gripperProtocol;
			byte[] byteStream = null;
			byte[] readByteStream = null;

			byteStream = gripperCustomProtocol.buildStopCurrentDropedFeedbackProtocol(id);
			readByteStream = gripperCommunication.writeRead(false, gripperProtocol.getPackageLength(), byteStream);
			if (null == readByteStream)
			{
				failedCheck = true;
				LOGGER.error("null == readByteStream");
				LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
			}

			// Success requires the reply to match the sent packet byte for byte. A null reply also
			// fails this test, after it has already been marked for the alive check.
			if (!Arrays.equals(readByteStream, byteStream))
			{
				LOGGER.warn("!Arrays.equals(readByteStream, byteStream)");
				LOGGER.warn("readByteStream:" + MiscellaneousUtility.convertHexBinary(readByteStream));
				LOGGER.warn("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
			}
			else
			{
				ret= true;
			}
		}

		if (failedCheck)
		{
			failedAfterAliveCheck();
		}
		else
		{
			aliveCount = 0;
		}

		return ret;
	}
	
	private final synchronized boolean syncTurnFeedback() {
		boolean ret = false;

		boolean failedCheck = false;
		byte[] byteStream = null;
		byte[] readByteStream = null;
		AbstractPackageData abstractPackageData = null;

		byteStream = gripperProtocol.buildTurnFeedbackProtocol(id);
		// Goes through this object's own writeRead rather than the gripperCommunication field, as
		// do syncID, syncVersion, syncModel and syncInitialize.
		readByteStream = writeRead(false, gripperProtocol.getPackageLength(), byteStream);
		if (null == readByteStream)
		{
			failedCheck = true;
			LOGGER.error("null == readByteStream");
			LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
		}
		else
		{
			abstractPackageData = gripperProtocol.parseGetNormalPackage(id, PackageType.TURN_FEEDBACK, readByteStream);
			if (null == abstractPackageData)
			{
				LOGGER.error("null == abstractPackageData");
				LOGGER.error("readByteStream:" + MiscellaneousUtility.convertHexBinary(readByteStream));
			}
			else
			{
				// Maps turn feedback onto the gripper status: TURNING, ARRIVED, and GRIPPED as
				// DETECTED. Other values are logged and leave the status as it was.
				switch (abstractPackageData.turnFeedback)
				{
				case TURNING:
					setGripperStatus(GripperStatus.TURNING);
					break;
				case ARRIVED:
					setGripperStatus(GripperStatus.ARRIVED);
					break;
					
				case GRIPPED:
					setGripperStatus(GripperStatus.DETECTED);
					break;

				default:
					LOGGER.error("abstractPackageData.feedback:" + abstractPackageData.feedback);
					break;
				}

				ret = true;
			}
		}

		if (failedCheck)
		{
			failedAfterAliveCheck();
		}
		else
		{
			aliveCount = 0;
		}

		return ret;
	}

	/**
	 * 从夹爪读取ID
	 * @return
	 */
	private final synchronized boolean syncID()
	{
		boolean ret = false;

		byte[] byteStream = null;
		byte[] readByteStream = null;
		AbstractPackageData abstractPackageData = null;

		byteStream = gripperProtocol.buildIDProtocol();
		readByteStream = writeRead(false, gripperProtocol.getPackageLength(), byteStream);
		if (null == readByteStream)
		{
			LOGGER.error("null == readByteStream");
			LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
		}
		else
		{
			// Parses with the current id, which is 0 whenever handshake calls this. The parsed id
			// then replaces it. No failure here touches the alive counters.
			abstractPackageData = gripperProtocol.parseGetNormalPackage(id, PackageType.ID, readByteStream);
			LOGGER.debug("id:" + id);
			if (null == abstractPackageData)
			{
				LOGGER.error("null == abstractPackageData");
				LOGGER.error("readByteStream:" + MiscellaneousUtility.convertHexBinary(readByteStream));
			}
			else
			{
				LOGGER.debug("abstractPackageData.id:" + abstractPackageData.id);
				id = abstractPackageData.id;
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * 请求和获取当前程序所在的版本号
	 * @return
	 */
	private final synchronized boolean syncVersion()
	{
		boolean ret = false;

		byte[] byteStream = null;
		byte[] readByteStream = null;
		AbstractPackageData abstractPackageData = null;

		byteStream = gripperProtocol.buildVersionProtocol(id);
		readByteStream = writeRead(false, gripperProtocol.getPackageLength(), byteStream);
		if (null == readByteStream)
		{
			LOGGER.error("null == readByteStream");
			LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
		}
		else
		{
			abstractPackageData = gripperProtocol.parseGetNormalPackage(id, PackageType.VERSION, readByteStream);
			if (null == abstractPackageData)
			{
				LOGGER.error("null == abstractPackageData");
				LOGGER.error("readByteStream:" + MiscellaneousUtility.convertHexBinary(readByteStream));
			}
			else
			{
				// The version bytes are copied into a new array, so the stored version stays apart
				// from the parsed package object.
				version = new byte[abstractPackageData.version.length];
				System.arraycopy(abstractPackageData.version, 0, version, 0, abstractPackageData.version.length);

				//TCP通讯时，通过版本的4个字节识别DH3系列夹爪
				if (CommunicationConnection.TCP_CLIENT == getCommunicationConnection()) {
					// Over TCP the four version bytes are compared with a fixed pattern. A match
					// sets DH3Series here, and because the model is then no longer UNDEFINE,
					// handshake skips syncModel.
					byte[] dh3SeriesCharacteristic = new byte[]{(byte)0x01,(byte)0x02,(byte)0x01,(byte)0x04};
					if (Arrays.equals(abstractPackageData.version, dh3SeriesCharacteristic))
					{
						modelSeries = ModelSeries.DH3Series;
					}
				}
				
				LOGGER.debug("version:" + MiscellaneousUtility.convertHexBinary(version));

				ret = true;
			}
		}

		return ret;
	}
	
	/**
	 * 根据指令 返回当前夹爪的型号
	 * @return
	 */
	private final synchronized boolean syncModel()
	{
		boolean ret = false;

		// Needs a non-zero id and a protocol. Over TCP nothing is sent and the model is set to
		// AG95Series; over serial or fixed ports the model register is read and parsed. Any other
		// connection type returns false.
		if ((byte) 0x00 == id)
		{
			LOGGER.error("(byte)0x00 == id");
		}
		else if (null == gripperProtocol)
		{
			LOGGER.error("null == gripperProtocol");
		}
		else
		{
			LOGGER.debug("getCommunicationConnection():" + getCommunicationConnection());
			switch (getCommunicationConnection())
			{
			case TCP_CLIENT:
				//若是以太网通讯，暂时认为只有一种工业以太网型号
				modelSeries = ModelSeries.AG95Series;
				ret = true;
				break;

			case USB_SERIALPORT:
			case FIXED_PORT:
				byte[] byteStream = null;
				byte[] readByteStream = null;
				AbstractPackageData abstractPackageData = null;

				byteStream = gripperProtocol.buildModelProtocol(id);
				readByteStream = writeRead(false, gripperProtocol.getPackageLength(), byteStream);
				if (null == readByteStream)
				{
					LOGGER.error("null == readByteStream");
					LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
				}
				else
				{
					abstractPackageData = gripperProtocol.parseGetNormalPackage(id, PackageType.MODEL_SERIES, readByteStream);
					if (null == abstractPackageData)
					{
						LOGGER.error("null == abstractPackageData");
						LOGGER.error("readByteStream:" + MiscellaneousUtility.convertHexBinary(readByteStream));
					}
					else
					{
						modelSeries = abstractPackageData.modelSeries;
						LOGGER.info("modelSeries:" + modelSeries);
						ret = true;
					}
				}
				break;

			default:

				break;
			}
		}

		return ret;
	}

	/**
	 * 同步当前的初始化数据
	 * @return
	 */
	private final synchronized boolean syncInitialize()
	{
		boolean ret = false;

		boolean failedCheck = false;
		int tempInitialize = 0;
		byte[] byteStream = null;
		byte[] readByteStream = null;
		AbstractPackageData abstractPackageData = null;

		// Before reading, initialize and the cached values are reset to 0, with observer callbacks
		// for any that were nonzero. A failed read therefore leaves them at 0 until a later sync
		// succeeds.
		initialize = 0;
		setGripperPosition(0);
		setGripperForce(0);
		if (supportSpeed())
		{
			setGripperSpeed(0);
		}
		if (supportAngle()) {
			setGripperAngle(0);
		}
		if (supportRotate()) {
			setGripperRotate(0);
			setGripperRotateForce(0);
			setGripperRotateSpeed(0);
		}

		byteStream = gripperProtocol.buildInitializeProtocol(id, false);
		readByteStream = writeRead(false, gripperProtocol.getPackageLength(), byteStream);
		if (null == readByteStream)
		{
			failedCheck = true;
			LOGGER.error("null == readByteStream");
			LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
		}
		else
		{
			//RGI系列在常规初始化之后还需读取旋转初始化状态
			abstractPackageData = gripperProtocol.parseGetNormalPackage(id, PackageType.INITIALIZE, readByteStream);
			if (null == abstractPackageData)
			{
				LOGGER.error("null == abstractPackageData");
				LOGGER.error("readByteStream:" + MiscellaneousUtility.convertHexBinary(readByteStream));
			}
			else
			{	
				// For RGISeries, gripper initialization alone is not enough: the rotation
				// initialization register is also read. When the gripper reports 1, the combined
				// result is 1 only if the rotation register also reports 1, so gripper 1 with
				// rotation 0 gives 0.
				if (modelSeries == ModelSeries.RGISeries) {
					tempInitialize = abstractPackageData.initialize;
					byteStream = gripperProtocol.buildGetRotateInitializeProtocol(id);
					readByteStream = writeRead(false, gripperProtocol.getPackageLength(), byteStream);
					if (null == readByteStream)
					{
						failedCheck = true;
						LOGGER.error("null == readByteStream");
						LOGGER.error("byteStream:" + MiscellaneousUtility.convertHexBinary(byteStream));
					}
					else {
						abstractPackageData = gripperProtocol.parseGetNormalPackage(id, 
								PackageType.ROTATE_INITIALIZE, readByteStream);
						if (null == abstractPackageData) {
							LOGGER.error("null == abstractPackageData");
							LOGGER.error("readByteStream:" + MiscellaneousUtility.convertHexBinary(readByteStream));
						}
						else {
							//根据夹爪初始化与旋转初始化，合成一个总的初始化返回值，完全激活才可以控制
							if (tempInitialize == 1) {
								if (abstractPackageData.rotateInitialize == 1) {
									abstractPackageData.initialize = 1;
								}
								else {
									abstractPackageData.initialize = 0;
								}
							}
						}
					}
				}
			}
		}
		
		// A parse failure leaves abstractPackageData null, so the method returns false without
		// counting toward the alive check. A missing reply is counted.
		if (!failedCheck && abstractPackageData != null)
		{
			if (1 == abstractPackageData.initialize)
			{
				initialize = 1;
				// Both statuses become ACTIVATED on every model, including models where
				// supportRotate is false.
				setGripperStatus(GripperStatus.ACTIVATED);
				setRotateStatus(RotateStatus.ACTIVATED);
			}
			else
			{
				initialize = 0;
				// An activation in progress keeps ACTIVATING while the device still reports not
				// initialized. Otherwise the status falls back to INACTIVATE.
				if (GripperStatus.ACTIVATING != getGripperStatus())
				{
					setGripperStatus(GripperStatus.INACTIVATE);
				}
				if (RotateStatus.ACTIVATING != getRotateStatus()) {
					setRotateStatus(RotateStatus.INACTIVATE);
				}
			}

			ret = true;
		}

		if (failedCheck)
		{
			failedAfterAliveCheck();
		}
		else
		{
			aliveCount = 0;
		}

		return ret;
	}

	/**
	 * 观察者接口
	 */
	public interface NotifyInterface
	{
		/**
		 * Callbacks run on whichever thread changed the state, inside the synchronized method that
		 * changed it. Value callbacks and onCommunicationStatusChanged fire only on change, while
		 * onGripperMoveStatusChanged and onGripperRotateStatusChanged fire on every set.
		 */
		public void onCommunicationStatusChanged(GripperLogicControl gripper, CommunicationStatus status);

		public void onGripperMoveStatusChanged(GripperLogicControl gripper, GripperStatus status);
		
		public void onGripperTurnStatusChanged(GripperLogicControl gripper, GripperStatus status);

		public void onGripperRotateStatusChanged(GripperLogicControl gripper, RotateStatus status);
		
		public void onPositionChanged(GripperLogicControl gripper, float position);

		public void onForceChanged(GripperLogicControl gripper, int force);

		public void onSpeedChanged(GripperLogicControl gripper, int speed);
		
		public void onAngleChanged(GripperLogicControl gripper, int angle);
		
		public void onRotateChanged(GripperLogicControl gripper, int rotate);
		
		public void onRotateForceChanged(GripperLogicControl gripper, int rotateForce);
		
		public void onRotateSpeedChanged(GripperLogicControl gripper, int rotateSpeed);
	}
}
