/*
 * Process-wide holder for the running Application, which SimpleApplication.onCreate stores, and
 * for a root file directory set by other code.
 */
package com.galrania.core;

import android.app.Application;

public class ApplicationContext {

	private Application application;

	private String rootFileDir;

	private static ApplicationContext instance;

	/**
	 * Lazily creates the single instance; the second null check under the class lock stops two
	 * threads from both creating one.
	 */
	public static ApplicationContext getInstance() {
		if (null != instance)
			return instance;
		else {
			synchronized (ApplicationContext.class) {
				if (null == instance) {
					instance = new ApplicationContext();
				}
			}

			return instance;
		}
	}

	public Application getApplication() {
		return application;
	}

	public void setApplication(Application application) {
		this.application = application;
	}

	public String getRootFileDir() {
		return rootFileDir;
	}

	public void setRootFileDir(String rootFileDir) {
		this.rootFileDir = rootFileDir;
	}

}
