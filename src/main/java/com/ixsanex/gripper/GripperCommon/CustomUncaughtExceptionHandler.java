/*
 * Chains a singleton in front of the JVM-wide default uncaught-exception handler. It logs each
 * uncaught throwable's stack trace through SLF4J, then hands it on to the handler that was the
 * default when that thread activated it. ActivateUncaughtExceptionHandler fills the map from
 * thread to previous handler, and uncaughtException reads it, so forwarding only happens for
 * threads that activated first.
 */
package com.ixsanex.gripper.GripperCommon;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomUncaughtExceptionHandler implements UncaughtExceptionHandler
{
    private final static Logger LOGGER = LoggerFactory.getLogger(CustomUncaughtExceptionHandler.class);
    
    // 防止转发给原处理器时重入
    private static AtomicBoolean filter = new AtomicBoolean(false);
    
    private static final CustomUncaughtExceptionHandler gripperUncaughtExceptionHandler = new CustomUncaughtExceptionHandler();
    
    private static final Map<Thread, UncaughtExceptionHandler> mapUncaughtExceptionHandler = new HashMap<Thread, UncaughtExceptionHandler>();
    
    private CustomUncaughtExceptionHandler()
    {
        
    }
    
    //获取CustomUncaughtExceptionHandler实例
    public final static CustomUncaughtExceptionHandler instance()
    {
        return gripperUncaughtExceptionHandler;
    }
    
    public void ActivateUncaughtExceptionHandler()
    {
        UncaughtExceptionHandler uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread thread = Thread.currentThread();
        
        // Does nothing when there is no default handler, so this instance is only installed when
        // there is one to chain to; each thread registers at most once.
        if((null != uncaughtExceptionHandler) &&
           (null != thread) &&
           !mapUncaughtExceptionHandler.containsKey(thread) &&
           (uncaughtExceptionHandler != mapUncaughtExceptionHandler.get(thread)))
        {
            mapUncaughtExceptionHandler.put(thread, uncaughtExceptionHandler);
            // Replaces the default for every thread, yet only threads recorded in the map get
            // forwarding.
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }
    
    @Override
    public void uncaughtException(Thread t, Throwable e)
    {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        e.printStackTrace(printWriter);
        LOGGER.error(stringWriter.toString());
        
        stringWriter = null;
        printWriter = null;
        
        Iterator<Map.Entry<Thread, UncaughtExceptionHandler>> iterator = mapUncaughtExceptionHandler.entrySet().iterator();
        while(iterator.hasNext())
        {
            Entry<Thread, UncaughtExceptionHandler> entry = iterator.next();
            if(entry.getKey().equals(t))
            {
                UncaughtExceptionHandler uncaughtExceptionHandler = entry.getValue();
                
                // A second activating thread records this instance as its previous default;
                // skipping this stops the handler from calling itself.
                if((null != uncaughtExceptionHandler) && (this != uncaughtExceptionHandler))
                {
                    if(!filter.get())
                    {
                        filter.set(true);
                        uncaughtExceptionHandler.uncaughtException(t, e);
                        filter.set(false);
                        break;
                    }
                }
            }
        }
    }
}
