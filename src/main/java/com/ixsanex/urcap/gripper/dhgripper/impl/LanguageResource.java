package com.ixsanex.urcap.gripper.dhgripper.impl;

import java.util.Locale;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LanguageResource {
	private static final Logger LOGGER = LoggerFactory.getLogger(LanguageResource.class);
	private static boolean needTranslate=false;
	private static final LanguageResource languageResource=new LanguageResource();
	private static final Locale ROOT_LANGUAGE_LOCALE=Locale.ENGLISH;
	private static final String LANGUAGE_PREFIX_PATH="/com/dh-robotics/urcap/dhgripper/dhgripper/language/translate";
	
	//Loaded while languageResource is built above: an initializer here would reset it
	private static ResourceBundle resource;
		
	private LanguageResource()
	{
		setLocale(Locale.getDefault());
	}	

	/**
	 * Set the language manually
	 * @param locale
	 * @return true is successful
	 */
	private static final boolean setLocale(Locale locale)
	{
		/**
		 * en-US: Standard format for countries and regions, used to precisely distinguish between English locales in different regions.

		*en: The short format or universal language code, indicating the selection of the English language, not the regional locale.
		 */
		boolean ret=true;
		
		if(null==locale)
		{
			LOGGER.error("null == locale");
		}
		else
		{
			//Convert the locale of the root language to the locale of the root directory
			locale=locale.equals(ROOT_LANGUAGE_LOCALE)? Locale.ROOT:locale;
			if(null==locale)
			{
				LOGGER.error("null == locale");
			}
			else
			{
				//Only Simplified Chinese has a translation bundle
				if(locale.equals(new Locale("zh", "CN")))
				{
					ResourceBundle tmpResource=ResourceBundle.getBundle(LANGUAGE_PREFIX_PATH, locale,new UTF8Control());
					
					if(null==tmpResource) {
						LOGGER.error("null == resource");
					}
					else
					{
						resource=tmpResource;
						
						needTranslate=true;
					}		
				}
				else
				{
					ret=true;
				}
			}
		}
		
		LOGGER.debug("locale:"+locale);
		LOGGER.debug("needTranslate:"+needTranslate);
			
		return ret;
	}
	
	/**
	 * Singleton
	 * @return LanguageResource
	 */
	public static LanguageResource instance()
	{
		return languageResource;
	}

	/**
	 * Look up the translation of a key within a section
	 * @param setion section prefix of the key
	 * @param key untranslated text
	 * @return the translated text, or the key itself if none is found
	 */
	public String getStringByKey(String setion,String key)
	{
		String value=key;
		
		//Only enabled when needTranslate is required and the resource object is not empty
		if(needTranslate&&(null!=resource))
		{
			try {
				String tmpKey=setion+"."+key.replace(' ', '_');
				
				value=resource.getString(tmpKey);
			} catch (Exception e)
			{
				//Missing key: keep the untranslated text
			}
		}
		
		return value;
	}

	/**
	 * Look up the translation of a key
	 * @param key untranslated text
	 * @return the translated text, or the key itself if none is found
	 */
	public String getTranslatedByKey(String key)
	{
		String value=key;
		
		if(needTranslate)
		{
			if(null==resource)
			{
				setLocale(Locale.getDefault());
			}
			
			if(null!=resource)
			{
				try {
					String tmpKey=key.replace(' ', '_');
					
					value=resource.getString(tmpKey);
				} catch (Exception e)
				{
					//Missing key: keep the untranslated text
				}
			}
		}
		
		return value;
	}	
}
