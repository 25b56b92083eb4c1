/*
 * Runs a line-based TCP command server on the loopback address so that robot scripts can drive
 * grippers. initialize starts a single background thread. That thread searches upward from port
 * 9002 for a free port, binds to it, and then serves one client at a time. For each connection,
 * scriptParseAndResponse is called repeatedly: it reads a method-name line and that method's
 * argument lines, runs the matching GripperScriptHandle call while holding the global write lock,
 * and returns the text that is written back to the client. The global program state is set to
 * STOPPED while the server waits for a client and to RUNNING while one is connected.
 * connectionReader and connectionStream together cache one reader per connection so that buffered
 * input is not lost between calls.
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
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
* \brief    Provides Scripting interface
* 
* @name GripperScriptServer
*/
public final class GripperScriptServer
{
    /**
     * logger instance
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(GripperScriptHandle.class);
    
    /**
     * Listener used to process response to request
     */
    private static ServerSocket serverSocket;
    
    /**
     * Listening port
     */
    private static String serverPort;
    
    /**
     * Instance of thread for running the tcp server
     */
    private static Thread     serverThread;
    
    /**
     * Reader kept for the current connection's input stream
     */
    private static BufferedReader connectionReader;
    
    /**
     * Input stream wrapped by connectionReader
     */
    private static InputStream connectionStream;
    
    /**
     * Script-side's commands handler
     */
    private final static GripperScriptHandle gripperScriptHandle = new GripperScriptHandle();
    
    static
    {
        // Start to enable the uncaught exception handler
        CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
    }

    /////////////////////////////////////////////////////////////////////////
    /**
     * \brief   A getter to get the server port
     * 
     * @return  the TCP server port(for client connecting)
     */
    public static final String getServerPort()
    {
        // Stays null until the server thread has bound its socket, so callers asking before that
        // point get null.
        return serverPort;
    }
    
    /////////////////////////////////////////////////////////////////////////
    /**
     * \brief   A getter to get the IP address(loopback address)
     * 
     * @return  <code>127.0.0.1</code>
     */
    public static final String getLoopbackAddress()
    {
        // The free-port probe and the real bind both use this address, so only processes on the
        // same host can connect.
        String loopbackAddress = "127.0.0.1";
        return loopbackAddress;
    }
    
    /////////////////////////////////////////////////////////////////////////
    /**
     * \brief   Gets an available port, searching upward from the start port for up to 1500 ms
     * 
     * @param 	startPort the start port
     * @return 	the available port(return <code>-1</code> if failed to get the port)
     */
    private static final int getUnuseLocalPort(int startPort)
    {
        // If the 1500 ms budget runs out before any probe succeeds, this -1 is what gets returned.
        int port = -1;
        long startTime = MiscellaneousUtility.currentTimeMillis();
        long elapsedTime = startTime;
        
        LOGGER.debug("startPort:" + startPort);
        
        while (true)
        {
            try
            {
                // A port counts as free if a socket can be opened on it with a backlog of 1; the
                // socket is closed straight away, so the later bind opens its own socket.
                ServerSocket serverSocket = new ServerSocket(startPort, 1, InetAddress.getByName(getLoopbackAddress()));
                serverSocket.close();
                port = startPort;
                
                LOGGER.debug("found unused port:" + port);
                break;
            }
            catch (IOException e)
            {
                LOGGER.debug(e.getMessage());
                // On failure the next port up is tried; for example, if 9002 is taken and 9003 is
                // free, the result is 9003.
                startPort++;
            }
            
            Thread.yield();
            
            // The time is checked only after a failed probe, because a successful probe has
            // already left the loop; if every probe keeps failing for more than 1500 ms, the loop
            // gives up with port still -1.
            elapsedTime = MiscellaneousUtility.currentTimeMillis();
            if ((elapsedTime - startTime) > 1500)
            {
                LOGGER.error("(elapsedTime - startTime) > 1500");
                break;
            }
        }
        
        return port;
    }
    
    /////////////////////////////////////////////////////////////////////////
    /**
     * \brief   Makes sure if the initializing process is successfully
     * 
     * @return  <code>true</code> if initializing success, <code>false</code> otherwise
     */
    protected static final boolean isInitializeSuccess()
    {
        // True as soon as the server thread has created its first socket, even before the bind
        // succeeds; this class never sets the field back to null.
        return (null != serverSocket);
    }
    
    /**
     * \brief   Starts the server thread if it is not running yet
     * 
     * @return 	<code>true</code> once the server thread exists
     */
    protected static final synchronized boolean initialize()
    {
        boolean ret = false;
        
        // Later calls return true without starting a second thread, and the synchronized modifier
        // stops two callers from each starting one.
        if(null != serverThread)
        {
            ret = true;
        }
        else
        {
            // Server thread 
            serverThread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Start to enable the uncaught exception handler
                    CustomUncaughtExceptionHandler.instance().ActivateUncaughtExceptionHandler();
                    
                    // The startup flag is set only if it is not already set; the flag is never
                    // cleared here.
                    if(!GripperGlobal.instance().isProgramStartup())
                    {
                        GripperGlobal.instance().setProgramStartup(true);
                    }
                    
                    // search for a free port starting at 9002
                    int port = getUnuseLocalPort(9002);
                    
                    // enter listen loop
                    while (true)
                    {
                        // RUNNING is set each time the outer loop retries the bind; the port was
                        // found once above and is reused on every retry.
                        GripperGlobal.instance().setProgramState(GripperGlobal.ProgramState.RUNNING);
                        try
                        {
                            // A fresh socket is made on each retry, and SO_REUSEADDR is set before
                            // bind because the option must be set before binding to take effect,
                            // which lets a port whose old connection is still closing be bound
                            // again.
                            serverSocket = new ServerSocket();
                            serverSocket.setReuseAddress(true);
                            // A backlog of 1 matches the single-client loop below, since only one
                            // connection is served at a time.
                            serverSocket.bind(new InetSocketAddress(InetAddress.getByName(getLoopbackAddress()), port), 1);
                            // The port is published only after the bind has succeeded, which is
                            // why getServerPort can return null early on.
                            serverPort = String.valueOf(port);
                            
                            while(true)
                            {
                                Socket clientSocket = null;
                                InputStream inputStream = null;
                                OutputStream outputStream = null;
                                
                                try
                                {
                                    // STOPPED marks the time spent blocked in accept, and RUNNING
                                    // marks the time a client is connected.
                                    GripperGlobal.instance().setProgramState(GripperGlobal.ProgramState.STOPPED);
                                    clientSocket = serverSocket.accept();
                                    GripperGlobal.instance().setProgramState(GripperGlobal.ProgramState.RUNNING);
                                    // A timeout of 0 lets reads block forever while waiting for
                                    // the next command. Linger on with 0 seconds makes close reset
                                    // the connection and drop any unsent bytes.
                                    clientSocket.setSoTimeout(0);
                                    // Turning off Nagle's algorithm sends each short response at
                                    // once instead of waiting to batch it.
                                    clientSocket.setTcpNoDelay(true);
                                    clientSocket.setSoLinger(true, 0);
                                    
                                    inputStream = clientSocket.getInputStream();
                                    
                                    // parses script received from input stream
                                    String response = null;
                                    // Commands are served until the parser returns null at end of
                                    // stream or on a read error. An unknown method still returns
                                    // "UNDEFINE", so that reply is sent and the connection stays
                                    // open.
                                    while (null != (response = scriptParseAndResponse(inputStream)))
                                    {
                                        // send the response
                                        outputStream = clientSocket.getOutputStream();
                                        outputStream.write(response.getBytes());
                                        outputStream.flush();
                                    }
                                    LOGGER.debug("null == response");
                                }
                                catch (Exception e)
                                {
                                    // Any exception, such as a number-format error from an
                                    // argument line, ends only this client; the loop then goes
                                    // back to accept.
                                    LOGGER.error(e.getMessage());
                                }
                                finally
                                {
                                    // closing output stream
                                    if (null != outputStream)
                                    {
                                        try
                                        {
                                            outputStream.close();
                                        }
                                        catch (IOException e)
                                        {
                                            LOGGER.error(e.getMessage());
                                        }
                                    }
                                    
                                    // closing input stream
                                    if (null != inputStream)
                                    {
                                        try
                                        {
                                            // Closing a socket's input stream also closes the
                                            // socket, so the explicit close below comes after the
                                            // socket is already shut.
                                            inputStream.close();
                                        }
                                        catch (IOException e)
                                        {
                                            LOGGER.error(e.getMessage());
                                        }
                                        
                                        // closing accept socket
                                        try
                                        {
                                            clientSocket.close();
                                        }
                                        catch (IOException e)
                                        {
                                            LOGGER.error(e.getMessage());
                                        }
                                    }
                                }
                            }
                        }
                        catch (IOException e)
                        {
                            // A failed bind or accept lands here. Clearing serverThread means a
                            // later initialize call will start a new thread, and this thread
                            // sleeps one second before trying the bind again on the same port.
                            LOGGER.error(e.getMessage());
                            serverThread = null;
                            try
                            {
                                Thread.sleep(1000);
                            }
                            catch (InterruptedException e1)
                            {
                                LOGGER.error(e1.getMessage());
                            }
                        }
                    }
                }
            });
            
            // The thread is started while the lock is still held, so serverThread is never seen
            // set but not started.
            serverThread.start();
            ret = true;
        }
        
        return ret;
    }
    
    /////////////////////////////////////////////////////////////////////////
    /**
     * \brief   parses script received from input stream
     * 
     * @param 	inputSream the input stream(from tcp/ip)
     * @return 	the string of response, <code>null</code> if failed to response
     */
    private static final String scriptParseAndResponse(InputStream inputSream)
    {
        // This default is returned without a newline for an unknown method and for the default
        // case; known commands overwrite it.
        String response = "UNDEFINE";
        
        // create a BufferedReader using that
        if (null == connectionReader || connectionStream != inputSream)
        {
            // BufferedReader can read past the current line, so making a new reader on every call
            // would lose buffered argument lines. The reader is rebuilt only when a different
            // stream arrives, which happens once per connection.
            connectionReader = new BufferedReader(new InputStreamReader(inputSream));
            connectionStream = inputSream;
        }
        BufferedReader bufferedReader = connectionReader;
        
        try
        {
            // the first line holds the method name
            String method = bufferedReader.readLine();
            
            // containsValue first separates unknown names from known ones; the loop then finds the
            // enum key for the name, and the break after the switch stops at the first matching
            // entry.
            if (GripperScriptHandle.mapScript.containsValue(method))
            {
                for (Map.Entry<GripperScriptHandle.ScriptType, String> entry : GripperScriptHandle.mapScript.entrySet())
                {
                    if (entry.getValue().equals(method))
                    {
                        try
                        {
                            // The write lock is held for the whole command, including the blocking
                            // reads of its argument lines. Other users of the lock therefore wait
                            // until every argument has arrived and the handler has returned.
                            synchronized (GripperGlobal.instance().reentrantReadWriteLock)
                            {
                                GripperGlobal.instance().reentrantReadWriteLock.writeLock().lock();
                            }
                            
                            switch (entry.getKey())
                            {
                            ////////////////////////////////////////////////////////////////////////////////
                            // Script control command set
                            ///////////////////////////////////////////////////////////////////////////////
                            /**
                             * scan command
                             */
                            case SCAN:
                            {
                                // Commands whose handler returns a string are sent back as that
                                // string plus a newline, so the client can read exactly one reply
                                // line.
                                response = gripperScriptHandle.scan();
                                response += "\n";
                            }
                            break;
                            /**
                             * get scan status command
                             */
                            case GET_SCAN_STATUS:
                            {
                                // The status text comes from the handler unchanged, apart from the
                                // added line ending.
                                response = gripperScriptHandle.getScanStatus();
                                response += "\n";
                            }
                            break;
                            /**
                             * @brief 	get a registred communication device by its type information
                             * 
                             * struct
                             * {
                             * String connectMode 
                             * }
                             */
                            case GET_COMMUNICATION_DEVICE:
                            {
                                // get connect mode
                                String connectMode = String.valueOf(bufferedReader.readLine());
                                
                                // String.valueOf turns a missing line (end of stream) into the
                                // text "null", which is then passed on as the connect mode.
                                response = gripperScriptHandle.getCommunicationDevice(connectMode);
                                response += "\n";
                            }
                            break;
                            /**
                             * @brief 	relate to a communication device by its index and type information
                             * 
                             * struct
                             * {
                             * int installationIndex
                             * String connectMode 
                             * int communicationDeviceIndex
                             * }
                             */
                            case RELATE_DEVICE:
                            {
                                // get installation index
                                final int installationIndex = Integer.valueOf(bufferedReader.readLine());
                                
                                // get connect mode
                                final String connectMode = String.valueOf(bufferedReader.readLine());
                                
                                // get communication device index
                                final int communicationDeviceIndex = Integer.valueOf(bufferedReader.readLine());
                                
                                // The three arguments were read in the fixed order installation
                                // index, connect mode, device index; sending them in any other
                                // order would shift every value.
                                response = gripperScriptHandle.relateDevice(installationIndex, connectMode, communicationDeviceIndex);
                                response += "\n";
                            }
                            break;
                            /**
                             * @brief 	connect a gripper by installation index
                             * 
                             * struct
                             * {
                             * int installationIndex
                             * }
                             */
                            case CONNECT:
                            {
                                // get installation index
                                final int installationIndex = Integer.valueOf(bufferedReader.readLine());
                                
                                // Like the other installation-index commands, this one takes a
                                // single numeric line, and the index is passed to the handler as
                                // is.
                                response = gripperScriptHandle.connect(installationIndex);
                                response += "\n";
                            }
                            break;
                            /**
                             * @brief 	disconnect a gripper by installation index
                             * 
                             * struct
                             * {
                             * int installationIndex
                             * }
                             */
                            case DISCONNECT:
                            {
                                // get installation index
                                final int installationIndex = Integer.valueOf(bufferedReader.readLine());
                                
                                response = gripperScriptHandle.disconnect(installationIndex);
                                response += "\n";
                            }
                            break;
                            /**
                             * @brief 	get communication status by installation index
                             * 
                             * struct
                             * {
                             * int installationIndex
                             * }
                             */
                            case GET_COMMUNICATION_STATUS:
                            {
                                // get installation index
                                final int installationIndex = Integer.valueOf(bufferedReader.readLine());
                                
                                // The reply is the handler's status text followed by a newline.
                                response = gripperScriptHandle.getCommunicationStatus(installationIndex);
                                response += "\n";
                            }
                            break;
                            /**
                             * @brief 	get gripper status by installation index
                             * 
                             * struct
                             * {
                             * int installationIndex
                             * }
                             */
                            case GET_GRIPPER_STATUS:
                            {
                                // get installation index
                                final int installationIndex = Integer.valueOf(bufferedReader.readLine());
                                
                                response = gripperScriptHandle.getGripperStatus(installationIndex);
                                response += "\n";
                            }
                            break;
                            
                            ////////////////////////////////////////////////////////////////////////////////
                            // Gripper Preset get command set
                            ///////////////////////////////////////////////////////////////////////////////
                            /**
                             * @brief 	get the force of a gripper by installation index
                             * 
                             * struct
                             * {
                             * int installationIndex
                             * }
                             */
                            case GET_FORCE:
                            {
                                // get installation index
                                final int installationIndex = Integer.valueOf(bufferedReader.readLine());
                                
                                // Numeric getters are wrapped in parentheses with no trailing
                                // newline; a force of 50 goes out as "(50)".
                                final int force = gripperScriptHandle.getForce(installationIndex);
                                response = "(" + Integer.toString(force) + ")";
                            }
                            break;
                            /**
                             * @brief 	get the speed of a gripper by installation index
                             * 
                             * struct
                             * {
                             * int installationIndex
                             * }
                             */
                            case GET_SPEED:
                            {
                                // get installation index
                                final int installationIndex = Integer.valueOf(bufferedReader.readLine());
                                
                                // The speed goes out the same way, so a value of 30 is sent as
                                // "(30)".
                                final int speed = gripperScriptHandle.getSpeed(installationIndex);
                                response = "(" + Integer.toString(speed) + ")";
                            }
                            break;
                            /**
                             * @brief 	get the angle of a gripper by installation index
                             * 
                             * struct
                             * {
                             * int installationIndex
                             * }
                             */
                            case GET_ANGLE:
                            {
                                // get installation index
                                final int installationIndex = Integer.valueOf(bufferedReader.readLine());
                                
                                final int angle = gripperScriptHandle.getAngle(installationIndex);
                                response = "(" + Integer.toString(angle) + ")";
                            }
                            break;
                            /**
                             * @brief 	get the position of a gripper by installation index
                             * 
                             * struct
                             * {
                             * int installationIndex
                             * }
                             */
                            case GET_POSITION:
                            {
                                // get installation index
                                final int installationIndex = Integer.valueOf(bufferedReader.readLine());
                                
                                // The position is a float, so Float.toString decides the digits;
                                // 12.5 becomes "(12.5)", and a whole value such as 10 becomes
                                // "(10.0)".
                                final float position = gripperScriptHandle.getPosition(installationIndex);
                                response = "(" + Float.toString(position) + ")";
                            }
                            break;
                            
                            ////////////////////////////////////////////////////////////////////////////////
                            // Gripper Preset set command set
                            ///////////////////////////////////////////////////////////////////////////////
                            /**
                             * @brief 	set activate a gripper by installation index
                             * 
                             * struct
                             * {
                             * int installationIndex
                             * }
                             */
                            case SET_ACTIVATE:
                            {
                                // get installation index
                                final int installationIndex = Integer.valueOf(bufferedReader.readLine());
                                
                                // Activation needs only the index, and its reply is
                                // newline-terminated text rather than a value in parentheses.
                                response = gripperScriptHandle.setActivate(installationIndex);
                                response += "\n";
                            }
                            break;
                            /**
                             * @brief 	set the force of a gripper by installation index
                             * 
                             * struct
                             * {
                             * int installationIndex
                             * int force
                             * }
                             */
                            case SET_FORCE:
                            {
                                // get installation index
                                final int installationIndex = Integer.valueOf(bufferedReader.readLine());
                                
                                // get force
                                final int force = Integer.valueOf(bufferedReader.readLine());
                                
                                // Setters read the index line and then the value line, and return
                                // the handler's text plus a newline; for example, 0 then 80 gives
                                // setForce(0, 80).
                                response = gripperScriptHandle.setForce(installationIndex, force);
                                response += "\n";
                            }
                            break;
                            /**
                             * @brief 	set the speed of a gripper by installation index
                             * 
                             * struct
                             * {
                             * int installationIndex
                             * int speed
                             * }
                             */
                            case SET_SPEED:
                            {
                                // get installation index
                                final int installationIndex = Integer.valueOf(bufferedReader.readLine());
                                
                                // get speed
                                final int speed = Integer.valueOf(bufferedReader.readLine());
                                
                                response = gripperScriptHandle.setSpeed(installationIndex, speed);
                                response += "\n";
                            }
                            break;
                            /**
                             * @brief 	set the angle of a gripper by installation index
                             * 
                             * struct
                             * {
                             * int installationIndex
                             * int angle
                             * }
                             */
                            case SET_ANGLE:
                            {
                                // get installation index
                                final int installationIndex = Integer.valueOf(bufferedReader.readLine());
                                
                                // get angle
                                final int angle = Integer.valueOf(bufferedReader.readLine());
                                
                                response = gripperScriptHandle.setAngle(installationIndex, angle);
                                response += "\n";
                            }
                            break;
                            /**
                             * @brief 	set the position of a gripper by installation index
                             * 
                             * struct
                             * {
                             * int installationIndex
                             * float position
                             * }
                             */
                            case SET_POSITION:
                            {
                                // get installation index
                                final int installationIndex = Integer.valueOf(bufferedReader.readLine());
                                
                                // get position
                                final float position = Float.valueOf(bufferedReader.readLine());
                                
                                // Unlike the other setters, the value here is parsed as a float,
                                // so a line such as 12.5 is accepted.
                                response = gripperScriptHandle.setPosition(installationIndex, position);
                                response += "\n";
                            }
                            break;
                            
                            ////////////////////////////////////////////////////////////////////////////////
                            // Rotate Gripper Preset get command set
                            ///////////////////////////////////////////////////////////////////////////////
                            /**
                             * @brief 	get the rotate status of a gripper by installation index
                             * 
                             * struct
                             * {
                             * int installationIndex
                             * }
                             */
                            case GET_ROTATE_STATUS:
                            {
                                // get installation index
                                final int installationIndex = Integer.valueOf(bufferedReader.readLine());
                                
                                // The rotate status is returned as text with a newline, unlike the
                                // rotate getters below, which send a number in parentheses.
                                response = gripperScriptHandle.getRotateStatus(installationIndex);
                                response += "\n";
                            }
                            break;
                            /**
                             * @brief 	get the rotate force of a gripper by installation index
                             * 
                             * struct
                             * {
                             * int installationIndex
                             * }
                             */
                            case GET_ROTATE_FORCE:
                            {
                                // get installation index
                                final int installationIndex = Integer.valueOf(bufferedReader.readLine());
                                
                                final int force = gripperScriptHandle.getRotateForce(installationIndex);
                                response = "(" + Integer.toString(force) + ")";
                            }
                            break;
                            /**
                             * @brief 	get the rotate speed of a gripper by installation index
                             * 
                             * struct
                             * {
                             * int installationIndex
                             * }
                             */
                            case GET_ROTATE_SPEED:
                            {
                                // get installation index
                                final int installationIndex = Integer.valueOf(bufferedReader.readLine());
                                
                                final int speed = gripperScriptHandle.getRotateSpeed(installationIndex);
                                response = "(" + Integer.toString(speed) + ")";
                            }
                            break;
                            /**
                             * @brief 	get the rotate angle of a gripper by installation index
                             * 
                             * struct
                             * {
                             * int installationIndex
                             * }
                             */
                            case GET_ROTATE:
                            {
                                // get installation index
                                final int installationIndex = Integer.valueOf(bufferedReader.readLine());
                                
                                // The rotate angle is read back as an int and sent in parentheses,
                                // for example "(90)".
                                final int position = gripperScriptHandle.getRotate(installationIndex);
                                response = "(" + Integer.toString(position) + ")";
                            }
                            break;
                            
                            ////////////////////////////////////////////////////////////////////////////////
                            // Rotate Gripper Preset set command set
                            ///////////////////////////////////////////////////////////////////////////////
                            /**
                             * @brief 	set the rotate force of a gripper by installation index
                             * 
                             * struct
                             * {
                             * int installationIndex
                             * int force
                             * }
                             */
                            case SET_ROTATE_FORCE:
                            {
                                // get installation index
                                final int installationIndex = Integer.valueOf(bufferedReader.readLine());
                                
                                // get force
                                final int force = Integer.valueOf(bufferedReader.readLine());
                                
                                // The rotate setters use the same index-then-value line order as
                                // the gripper setters above.
                                response = gripperScriptHandle.setRotateForce(installationIndex, force);
                                response += "\n";
                            }
                            break;
                            /**
                             * @brief 	set the rotate speed of a gripper by installation index
                             * 
                             * struct
                             * {
                             * int installationIndex
                             * int speed
                             * }
                             */
                            case SET_ROTATE_SPEED:
                            {
                                // get installation index
                                final int installationIndex = Integer.valueOf(bufferedReader.readLine());
                                
                                // get speed
                                final int speed = Integer.valueOf(bufferedReader.readLine());
                                
                                response = gripperScriptHandle.setRotateSpeed(installationIndex, speed);
                                response += "\n";
                            }
                            break;
                            /**
                             * @brief 	set the rotate angle of a gripper by installation index
                             * 
                             * struct
                             * {
                             * int installationIndex
                             * int position
                             * }
                             */
                            case SET_ROTATE:
                            {
                                // get installation index
                                final int installationIndex = Integer.valueOf(bufferedReader.readLine());
                                
                                // get position
                                final int position = Integer.valueOf(bufferedReader.readLine());
                                
                                // The position argument here is an int, whereas SET_POSITION
                                // parses a float.
                                response = gripperScriptHandle.setRotate(installationIndex, position);
                                response += "\n";
                            }
                            break;
                            
                            ////////////////////////////////////////////////////////////////////////////////
                            // UnDefined command set
                            ///////////////////////////////////////////////////////////////////////////////
                            default:
                            {
                                // Reached when the map holds a key that has no case above; the
                                // response stays "UNDEFINE".
                                LOGGER.error("UNDEFINE");
                            }
                            break;
                            }
                        }
                        finally
                        {
                            // Unlocking in finally releases the write lock even when an argument
                            // parse or a handler call throws.
                            synchronized (GripperGlobal.instance().reentrantReadWriteLock)
                            {
                                GripperGlobal.instance().reentrantReadWriteLock.writeLock().unlock();
                            }
                        }
                        
                        // Leaves the search after the first matching entry, so each call handles
                        // exactly one command.
                        break;
                    }
                }
            }
            // end of input stream
            else if (null == method)
            {
                // null tells the server loop that the stream has ended, which closes this
                // connection.
                response = null;
            }
            // Not received corresponding method in mapScript
            else
            {
                // No argument lines are read for an unknown method, so any lines that follow will
                // be read as new method names.
                LOGGER.error("unknown method:" + method);
            }
        }
        catch (IOException e)
        {
            LOGGER.error(e.getMessage());
            // A read error is reported the same way as end of stream, so the connection is closed.
            response = null;
        }
        
        return response;
    }
    
}
// end of class GripperScriptServer
