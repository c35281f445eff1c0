/*
 * Process-wide registry of Resource objects; SimpleApplication clears them on low memory and
 * releases them on termination.
 */
package com.galrania.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局资源管理对象
 */
public class ResourceManager {

	private Map<String, Resource> resources = new HashMap<String, Resource>();

	private static ResourceManager instance;

	public static ResourceManager getInstance() {
		if (null != instance) {

			return instance;
		} else {
			synchronized (ResourceManager.class) {
				if (null == instance) {
					instance = new ResourceManager();
				}
			}
			return instance;
		}
	}

	public void addResource(Resource resource) {
		// Entries are keyed by class name, so adding a second instance of the same class replaces
		// the first. A null resource throws here.
		resources.put(resource.getClass().getName(), resource);
	}

	public void removeResource(Resource resource) {
		// resources are keyed by class name, see addResource
		if (resource != null) {
			this.resources.remove(resource.getClass().getName());
		}
	}

	/**
	 * Neither clear nor releaseAll removes entries from the map, and the order in which resources
	 * are visited is unspecified.
	 */
	public void clear() {
		for (Resource resource : this.resources.values()) {
			resource.clear();
		}
	}

	public void releaseAll() {
		for (Resource resource : this.resources.values()) {
			resource.releaseResource();
		}
	}

}
