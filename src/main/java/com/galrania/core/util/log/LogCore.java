package com.galrania.core.util.log;

import com.galrania.core.ApplicationContext;

import java.io.File;
import java.util.logging.Logger;

/**
 * 日志
 *
 */
public class LogCore {
	private static volatile LogCore instance;
	
	private Logger log;
	
	private boolean enable = true;
	
	
	/**
	 * Double-checked locking: instance is volatile and is assigned only after init() finishes, so
	 * no thread sees a logger without its handler.
	 */
	public static LogCore getInstance() {
		if (instance != null) {
			return instance;
		}
		synchronized (LogCore.class) {
			if (instance == null) {
				LogCore core = new LogCore();
				core.init();
				instance = core;
			}
		}
		return instance;
	}
	
	
	private Logger init(){
		if (log == null) {
			log = Logger.getLogger("log");
			
			//文件路径
			String dir = ApplicationContext.getInstance().getApplication().getExternalCacheDir().getParent() + "/log";
			File f = new File(dir);
			if (!f.exists()) {
				f.mkdirs();
			}
			
			// If the log file cannot be opened, log() is disabled for the process lifetime instead
			// of throwing.
			try {
				GalraNiaHandler handler = new GalraNiaHandler(dir + "/" + ".log", true);
				handler.setFormatter(new GalraNiaFormatter());
				log.addHandler(handler);
			} catch (Exception e) {
				enable = false;
				e.printStackTrace();
			}
		}
		return log;
	}
	
	
	public void log(String tag,String record){
		if (enable) {
			log.info(tag + "   " + record);
		}
	}
	
	public void uploadLog(){
		
	}
}
