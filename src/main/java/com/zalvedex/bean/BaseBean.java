package com.zalvedex.bean;

import java.io.Serializable;

/**
 * Common super class of the value beans.
 */
public class BaseBean implements Serializable
{
}
