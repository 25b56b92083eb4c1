/*
 * Keeps one shared ini4j Ini as a process-wide singleton. Callers get it through instance(), load
 * INI content from a URL or a file path, then read values by section and key. Failures never
 * throw: they are logged and returned as false or null.
 */
package com.ixsanex.gripper.GripperCommon;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;

import org.ini4j.Ini;
import org.ini4j.InvalidFileFormatException;
import org.ini4j.Profile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigurationUtility
{
    private final static Logger LOGGER = LoggerFactory.getLogger(ConfigurationUtility.class);
    
    /**
     * Created eagerly, and the constructor is private, so every caller of instance() shares this
     * Ini and whatever has been loaded into it.
     */
    private final static ConfigurationUtility iniHandler = new ConfigurationUtility();
    private final Ini ini;
    /**
     * Set true by a successful load and never reset, so after a later failed load, get and getAll
     * still answer from the earlier content.
     */
    private boolean successed = false;
    
    private ConfigurationUtility()
    {
        ini = new Ini();
    }
    
    //获取ConfigurationUtility实例
    public final static ConfigurationUtility instance()
    {
        return iniHandler;
    }
    
    //检查ini文件是否加载成功
    public boolean isSuccessed()
    {
        return this.successed;
    }
    
    //加载一个ini文件
    public boolean load(URL url)
    {
        boolean ret = false;
        if(null == url)
        {
            LOGGER.warn("null == url");
        }
        else
        {
            try
            {
                // Format and I/O errors are logged by message only, so the caller sees nothing but
                // a false return.
                this.ini.load(url);
                this.successed = true;
                ret = true;
            }
            catch(InvalidFileFormatException e)
            {
                LOGGER.warn(e.getMessage());
            }
            catch(IOException e)
            {
                LOGGER.warn(e.getMessage());
            }
        }
        
        return ret;
    }
    
    //加载一个ini文件
    public boolean load(String path)
    {
        boolean ret = false;
        if(null == path)
        {
            LOGGER.warn("null == path");
        }
        else
        {
            File file = new File(path);
            
            // Checking existence first means a missing file is logged with its path and returns
            // false without a read being tried.
            if(!file.exists())
            {
                LOGGER.warn("path:" + path);
                LOGGER.warn("!(file.exists())");
            }
            else
            {
                try
                {
                    this.ini.load(file);
                    this.successed = true;
                    ret = true;
                }
                catch(InvalidFileFormatException e)
                {
                    LOGGER.warn(e.getMessage());
                }
                catch(IOException e)
                {
                    LOGGER.warn(e.getMessage());
                }
            }
        }
        
        return ret;
    }
    
    //检查是否存在指定的key
    public boolean containsKey(String key)
    {
        boolean ret = false;
        // Unlike get, this does not check the loaded flag, and it scans every section, so a key
        // found in any section counts.
        for(Profile.Section tmpSection : this.ini.values())
        {
            if((null != tmpSection) && tmpSection.containsKey(key))
            {
                ret = true;
                break;
            }
        }
        
        return ret;
    }
    
    //获取ini中指定key的项
    public String get(String setion, String key)
    {
        String ret = null;
        // The checks run in order: not loaded, then null section, then null key. Only the first
        // that fails is logged, and null is returned.
        if(!this.isSuccessed())
        {
            LOGGER.warn("!isSuccessed()");
        }
        else if(null == setion)
        {
            LOGGER.warn("null == setion");
        }
        else if(null == key)
        {
            LOGGER.warn("null == key");
        }
        else
        {
            Profile.Section tmpSection = this.ini.get(setion);
            // A missing section and a missing key both give null, so the caller cannot tell them
            // apart.
            if((null != tmpSection) && tmpSection.containsKey(key))
            {
                ret = tmpSection.get(key);
            }
        }
        
        return ret;
    }
    
    //获取ini中指定key的项
    public List<String> getAll(String setion, String key)
    {
        List<String> ret = null;
        if(!this.isSuccessed())
        {
            LOGGER.warn("!isSuccessed()");
        }
        else if(null == setion)
        {
            LOGGER.warn("null == setion");
        }
        else if(null == key)
        {
            LOGGER.warn("null == key");
        }
        else
        {
            Profile.Section tmpSection = this.ini.get(setion);
            if(null == tmpSection)
            {
                LOGGER.warn("null == tmpSection");
            }
            else if(!tmpSection.containsKey(key))
            {
                // An absent key is logged only at debug level, while a missing section logs a
                // warning.
                LOGGER.debug("key:" + key);
                LOGGER.debug("!tmpSection.containsKey(key)");
            }
            else
            {
                // Returns every value stored under the key, which matters when the key repeats in
                // the section; get gives a single value.
                ret = tmpSection.getAll(key);
            }
        }
        
        return ret;
    }
}
