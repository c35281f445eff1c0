package com.galrania.core.util.json;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 设置不需要序列化或反序列化的字段
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonIgnore {}
