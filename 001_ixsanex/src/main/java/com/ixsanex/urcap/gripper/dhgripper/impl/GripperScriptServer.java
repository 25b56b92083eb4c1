/*
 * Runs a command server on the loopback interface that a robot script talks to line by line.
 * initialize starts one background thread. The thread picks a free port from 9002 upward, binds
 * it, publishes it through getServerPort and then accepts one client at a time. For each
 * connection it calls scriptParseAndResponse in a loop. That method reads a command name and its
 * argument lines, runs the matching GripperScriptHandle method while holding the shared
 * GripperGlobal write lock, and returns the reply text to write back. GripperGlobal's program
 * state is STOPPED while waiting for a client and RUNNING while one is being served.
 */
package com.ixsanex.urcap.gripper.dhgripper.impl;

import com.ixsanex.gripper.GripperCommon.CustomUncaughtExceptionHandler;
import com.ixsanex.gripper.GripperCommon.MiscellaneousUtility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GripperScriptServer
{
	private static final Logger LOGGER = LoggerFactory.getLogger(GripperScriptHandle.class);
	/**
	 * Assigned by the server thread before each bind attempt; isInitializeSuccess only tests it
	 * for null.
	 */
	private static ServerSocket serverSocket = null;
	/**
	 * Null until the first successful bind, then the port number as decimal text.
	 */
	private static String serverPort;
	/**
	 * Non-null once initialize has started the thread, so later calls start no second one; the
	 * thread sets it back to null when creating or binding the server socket fails.
	 */
	private static Thread serverThread = null;
	/**
	 * Reader kept across calls so that lines it has already buffered from a stream are not lost;
	 * connectionStream records which stream it wraps.
	 */
	private static BufferedReader connectionReader = null;
	private static InputStream connectionStream = null;
	/**
	 * One handler instance serves every command; its calls run one at a time under the write lock
	 * taken in scriptParseAndResponse.
	 */
	private static final GripperScriptHandle gripperScriptHandle = new GripperScriptHandle();

	/**
	 * Installs the shared uncaught-exception handler when the class is first loaded.
	 */
	static
    {
        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
    }

	public static final String getServerPort() 
	{
		return serverPort;
	}

	/*
	 * 返回本地回路地址
	 */
	public static final String getLoopbackAddress()
	{
		// Binding to this address makes the server reachable only from the same host.
		String loopbackAddress = "127.0.0.1";  //本地回路地址
		return loopbackAddress;
	}
	
	/*
	 * 获取未被使用的本地端口号
	 */
	private static final int getUnuseLocalPort(int startPort)
	{
		// Stays -1 when no free port is found before the timeout.
		int port = -1;
		ServerSocket serverSocket = null;
		
		// The search gives up after 1500 ms; for example, if 9002 and 9003 are taken and 9004 is
		// free, three bind attempts are made and 9004 is returned.
		long startTime = MiscellaneousUtility.currentTimeMillis();
		long elapsedTime = startTime;
		LOGGER.debug("startPort:" + startPort);
		
		while(true)
		{
			try
			{				
				// A trial bind with backlog 1 shows the port is free; the socket is closed at once
				// so the real server can bind the same port next.
				serverSocket = new ServerSocket(startPort, 1, InetAddress.getByName(getLoopbackAddress()) );
				serverSocket.close();
				port = startPort;
				LOGGER.debug("found unused port:" + port);
				break;
			}
			catch(IOException e)
			{
				LOGGER.debug(e.getMessage());
				
				// Any bind failure, not only a port already in use, moves the search on to the
				// next port.
				startPort++;
				
				Thread.yield();
				
                elapsedTime = MiscellaneousUtility.currentTimeMillis();
            
                //1500毫秒为查找超时时间
                if( (elapsedTime - startTime) > 1500L)
                {
                    LOGGER.error("(elapsedTime - startTime) > 1500");
                    break;
                }
                else
                {
                	continue;
                }
			}
		}
		
		return port;
	}
	
	/**
	 * True as soon as the server thread has created its ServerSocket, which happens before the
	 * bind.
	 */
	protected static final boolean isInitializeSuccess()
	{
		if(null != serverSocket)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Synchronized so that two concurrent callers cannot both see a null serverThread and start
	 * two servers; returns true whether the thread was just started or already existed.
	 */
	protected static final synchronized boolean initialize()
	{
		boolean ret = false;
		if(null != serverThread)
		{
			ret = true;
		}
		else
		{
			serverThread = new Thread(new Runnable()
			{
				public void run()
				{	
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
					
					if(!GripperGlobal.instance().isProgramStartup())
					{
						GripperGlobal.instance().setProgramStartup(true);
					}
					
					// The port is chosen once; every rebind attempt in the loop below reuses it.
					int port = getUnuseLocalPort(9002);
					
					// Outer loop: when creating or binding the server socket throws IOException,
					// it waits one second and tries again.
					while(true)
					{
						GripperGlobal.instance().setProgramState(GripperGlobal.ProgramState.RUNNING);
						
						try
						{							
							serverSocket = new ServerSocket();
							// Address reuse must be set before bind to take effect; it lets the
							// port be bound again while an earlier connection is still in
							// TIME_WAIT.
							serverSocket.setReuseAddress(true);
							// Backlog 1 keeps at most one client queued while another is being
							// served.
							serverSocket.bind(new InetSocketAddress(InetAddress.getByName(getLoopbackAddress()), port), 1);
							
							// Set only after a successful bind, so a non-null value means the
							// server is listening.
							serverPort = String.valueOf(port);
							
							Socket socket = null;
							InputStream inputStream = null;
							OutputStream outputStream = null;
							
							// Serves clients one after another; a failure inside one connection is
							// logged, and the loop goes back to accept.
							while(true)
							{
								socket = null;
								inputStream = null;
								outputStream = null;
								
								try
								{									
									// STOPPED while no client is connected; RUNNING from accept
									// until the connection ends.
									GripperGlobal.instance().setProgramState(GripperGlobal.ProgramState.STOPPED);
									socket = serverSocket.accept();
									GripperGlobal.instance().setProgramState(GripperGlobal.ProgramState.RUNNING);
									
									//设置读取输入数据操作的超时时间(阻塞时间),0不设置超时
									socket.setSoTimeout(0);
									//禁用Nagle算法，可以实现数据的实时发送
									socket.setTcpNoDelay(true);
									
									//SO_LINGER超时为0，关闭时立即返回并丢弃未发送的数据
									socket.setSoLinger(true, 0);
									
									String response = null;
								
									// One command per pass; a null reply means end of stream or a
									// read error, and either one ends this connection.
									while(true)
									{										
										inputStream = socket.getInputStream();
										response = scriptParseAndResponse(inputStream);
										if(null == response)
										{
											LOGGER.debug("null == response");
											break;
										}
										
										outputStream = socket.getOutputStream();
										// Encoded with the platform default charset.
										outputStream.write(response.getBytes());
										outputStream.flush();
									}
								}
								catch(Exception e)
								{
									LOGGER.error(e.getMessage());
								}
								finally
								{
									// Closes the output stream, then the input stream and the
									// socket; the SO_LINGER value of 0 set above makes the close
									// drop any unsent data instead of waiting.
									if(null != outputStream)
									{
										try
										{
											outputStream.close();
										}
										catch(IOException e)
										{
											LOGGER.error(e.getMessage());
										}
									}
									if(null != inputStream)
									{
										try
										{
											inputStream.close();
										}
										catch(IOException e)
										{
											LOGGER.error(e.getMessage());
										}
										try
										{
											socket.close();
										}
										catch(IOException e)
										{
											LOGGER.error(e.getMessage());
										}
									}
								}
							}
						}
						catch(IOException e)
						{
							LOGGER.error(e.getMessage());
							
							// Clearing the reference lets a later initialize call start another
							// server thread.
							serverThread = null;
							
							try
							{
								Thread.sleep(1000);
							}
							catch(InterruptedException ee)
							{
								LOGGER.error(ee.getMessage());
							}
						}
					} //while(true)
				}
			});
			serverThread.start();
			ret = true;
		}
		
		return ret;
	}
	
    /**
     * Reads one command from the stream and returns its reply. The reply is UNDEFINE for an
     * unknown name or a command with no case below, and null when the stream has ended or reading
     * failed.
     */
    private static final String scriptParseAndResponse(InputStream inputStream)
    {
    	String response = "UNDEFINE";
    	
    	// A new reader is built only when a different stream arrives, meaning a new connection;
    	// building one on every call would lose lines the old reader had already buffered.
    	if (null == connectionReader || connectionStream != inputStream)
    	{
    		connectionReader = new BufferedReader(new InputStreamReader(inputStream));
    		connectionStream = inputStream;
    	}
    	final BufferedReader bufferedReader = connectionReader;
    	
		try
		{
			// The first line is the command name as stored in GripperScriptHandle.mapScript; each
			// argument follows on its own line, in the order the cases below read them.
			String method = bufferedReader.readLine();
	    	//将指令找出
	    	if  (GripperScriptHandle.mapScript.containsValue(method)) 
			{
	    		 // Finds the enum key whose text equals the command; the containsValue check above
	    		 // ensures there is a match.
	    		 Iterator<Map.Entry<GripperScriptHandle.ScriptType, String>> iterator = GripperScriptHandle.mapScript.entrySet().iterator();
	    		 
	    		 int installationIndex;
				 String connectMode;
	    		 int deviceId;
	    		 
	    		 Map.Entry<GripperScriptHandle.ScriptType, String> entry;
	    		 while(iterator.hasNext())
	    		 {
	    			 entry = iterator.next();
	    			 boolean equals = entry.getValue().equals(method);
	    			 if(equals)
	    			 {
	    				//处理命令
	    				try 
	    				{
	    					// While the write lock is held, any other code using the same
	    					// GripperGlobal lock waits until the command finishes; the finally
	    					// block releases the lock even if parsing an argument throws.
	    					synchronized(GripperGlobal.instance().reentrantReadWriteLock)
	    					{
				    			GripperGlobal.instance().reentrantReadWriteLock.writeLock().lock();
	    					}
	    					
				    		switch(entry.getKey())
				    		{
				    		case SCAN:
		    					response = gripperScriptHandle.scan();
		    					response += "\n";
				    			break;
				    			
				    		case GET_SCAN_STATUS:
		    					response = gripperScriptHandle.getScanStatus();
		    					response += "\n";
				    			break;
				    			
				    		case GET_COMMUNICATION_DEVICE:
		    					// A missing argument line becomes the text null through
		    					// String.valueOf.
		    					connectMode = String.valueOf(bufferedReader.readLine());
		    					response = gripperScriptHandle.getCommunicationDevice(connectMode);
		    					response += "\n";
				    			break;	
				
				    		case RELATE_DEVICE:
				    			installationIndex = Integer.valueOf(bufferedReader.readLine());
			    				connectMode = String.valueOf(bufferedReader.readLine());
			    				deviceId = Integer.valueOf(bufferedReader.readLine());
		    					response = gripperScriptHandle.relateDevice(installationIndex, connectMode, deviceId);
		    					response += "\n";
				    			break;		
				    			
				    		case CONNECT:
				    			installationIndex = Integer.valueOf(bufferedReader.readLine());
		    					response = gripperScriptHandle.connect(installationIndex);
		    					response += "\n";
				    			break;
				    			
				    		case DISCONNECT:
		    					installationIndex = Integer.valueOf(bufferedReader.readLine());
		    					response = gripperScriptHandle.disconnect(installationIndex);
		    					response += "\n";
				    			break;			
				    			
				    		case GET_COMMUNICATION_STATUS:
				    			installationIndex = Integer.valueOf(bufferedReader.readLine());
		    					response = gripperScriptHandle.getCommunicationStatus(installationIndex);
		    					response += "\n";
				    			break;	
				    			
				    		case GET_GRIPPER_STATUS:
				    			installationIndex = Integer.valueOf(bufferedReader.readLine());
		    					response = gripperScriptHandle.getGripperStatus(installationIndex);
		    					response += "\n";
				    			
				    			break;
				    			
				    		// Numeric getters reply with the value in parentheses and no trailing
				    		// newline, so a force of 50 is sent as (50); the other commands get a
				    		// newline appended.
				    		case GET_FORCE:
		    					installationIndex = Integer.valueOf(bufferedReader.readLine());
		    					int force = gripperScriptHandle.getForce(installationIndex);
		    					response = "(" + Integer.toString(force) + ")";
				    			
				    			break;
				    			
				    		case GET_SPEED:
		    					installationIndex = Integer.valueOf(bufferedReader.readLine());
		    					int speed = gripperScriptHandle.getSpeed(installationIndex);
		    					response = "(" + Integer.toString(speed) + ")";
				    			
				    			break;
				    			
				    		case GET_ANGLE:
		    					installationIndex = Integer.valueOf(bufferedReader.readLine());
		    					int angle = gripperScriptHandle.getAngle(installationIndex);
		    					response = "(" + Integer.toString(angle) + ")";
				    			
				    			break;
				    			
				    		case GET_POSITION:
		    					installationIndex = Integer.valueOf(bufferedReader.readLine());
		    					// Float.toString is used, so a position of 12.5 is sent as (12.5).
		    					float position = gripperScriptHandle.getPosition(installationIndex);
		    					response = "(" + Float.toString(position) + ")";
				    			
				    			break;	
				    			
				    		case SET_ACTIVATE:
				    			installationIndex = Integer.valueOf(bufferedReader.readLine());
		    					response = gripperScriptHandle.setActivate(installationIndex);
		    					response += "\n";
				    			
				    			break;
				    			
				    		case SET_FORCE:
				    			installationIndex = Integer.valueOf(bufferedReader.readLine());
		    					force = Integer.valueOf(bufferedReader.readLine());
		    					response = gripperScriptHandle.setForce(installationIndex, force);
		    					response += "\n";
				    			
				    			break;	
				    			
				    		case SET_SPEED:
				    			installationIndex = Integer.valueOf(bufferedReader.readLine());
		    					speed = Integer.valueOf(bufferedReader.readLine());
		    					response = gripperScriptHandle.setSpeed(installationIndex, speed);
		    					response += "\n";
				    			
				    			break;	
				    			
				    		case SET_ANGLE:
				    			installationIndex = Integer.valueOf(bufferedReader.readLine());
		    					angle = Integer.valueOf(bufferedReader.readLine());
		    					response = gripperScriptHandle.setAngle(installationIndex, angle);
		    					response += "\n";
				    			
				    			break;	
				    			
				    		case SET_POSITION:
				    			installationIndex = Integer.valueOf(bufferedReader.readLine());
		    					position = Float.valueOf(bufferedReader.readLine());
		    					response = gripperScriptHandle.setPosition(installationIndex, position);
		    					response += "\n";
				    			
				    			break;					    			
				    		
				    		case  GET_ROTATE_STATUS:
				    			installationIndex = Integer.valueOf(bufferedReader.readLine());
		    					response = gripperScriptHandle.getRotateStatus(installationIndex);
		    					response += "\n";
				    			break;
				    			
				    		case GET_ROTATE_FORCE:
		    					installationIndex = Integer.valueOf(bufferedReader.readLine());
		    					force = gripperScriptHandle.getRotateForce(installationIndex);
		    					response = "(" + Integer.toString(force) + ")";
				    			
				    			break;
				    			
				    		case GET_ROTATE_SPEED:
		    					installationIndex = Integer.valueOf(bufferedReader.readLine());
		    					speed = gripperScriptHandle.getRotateSpeed(installationIndex);
		    					response = "(" + Integer.toString(speed) + ")";
				    			
				    			break;
				    			
				    		case GET_ROTATE:
		    					installationIndex = Integer.valueOf(bufferedReader.readLine());
		    					int rotate = gripperScriptHandle.getRotate(installationIndex);
		    					response = "(" + Integer.toString(rotate) + ")";
				    			break;
				    			
				    		case SET_ROTATE_FORCE:
				    			installationIndex = Integer.valueOf(bufferedReader.readLine());
		    					force = Integer.valueOf(bufferedReader.readLine());
		    					response = gripperScriptHandle.setRotateForce(installationIndex, force);
		    					response += "\n";
				    			
				    			break;	
				    			
				    		case SET_ROTATE_SPEED:
				    			installationIndex = Integer.valueOf(bufferedReader.readLine());
		    					speed = Integer.valueOf(bufferedReader.readLine());
		    					response = gripperScriptHandle.setRotateSpeed(installationIndex, speed);
		    					response += "\n";
				    			
				    			break;	
				    			
				    		case SET_ROTATE:
				    			installationIndex = Integer.valueOf(bufferedReader.readLine());
		    					rotate = Integer.valueOf(bufferedReader.readLine());
		    					response = gripperScriptHandle.setRotate(installationIndex, rotate);
		    					response += "\n";
				    			break;
				    			
				    		case SET_ROTATE_RESET:
				    			installationIndex = Integer.valueOf(bufferedReader.readLine());
		    					response = gripperScriptHandle.setRotateReset(installationIndex);
		    					response += "\n";
				    			break;
				    			
				    		case ROTATE_FORWARD:
				    			installationIndex = Integer.valueOf(bufferedReader.readLine());
		    					response = gripperScriptHandle.rotateForward(installationIndex);
		    					response += "\n";
				    			break;	
				    			
				    		case ROTATE_REVERSE:
				    			installationIndex = Integer.valueOf(bufferedReader.readLine());
		    					response = gripperScriptHandle.rotateReverse(installationIndex);
		    					response += "\n";
				    			break;	
				    			
				    		case ROTATE_STOP:
				    			installationIndex = Integer.valueOf(bufferedReader.readLine());
		    					response = gripperScriptHandle.rotateStop(installationIndex);
		    					response += "\n";
				    			break;					    			
				    		// A mapped command with no case here keeps the UNDEFINE reply.
				    		default:
				    			LOGGER.error("UNDEFINE");
				    			break;
				    		}
	    				}
	    				finally
	    				{
	    					synchronized(GripperGlobal.instance().reentrantReadWriteLock)
	    					{
	    						GripperGlobal.instance().reentrantReadWriteLock.writeLock().unlock();
	    					}
	    				}
			    		
			    		break;
	    			 }
	    		 }
			}
			else
			{
				 // readLine returns null at end of stream; returning null tells the server loop to
				 // close the connection, while an unknown non-null name keeps the UNDEFINE reply.
				 if(null == method)
				 {
					 response = null;
				 }
				 else 
				 {
					 LOGGER.error("unknown method:" + method);
				 }
			}
			
		}
		catch (IOException e)
		{
			LOGGER.error(e.getMessage());
			// A read failure also returns null, which ends the connection.
			response = null;
		}
    	
        return response;
	}
}
