/*
 * Abstract base for something deployed either as a web application or as an RMI service. Its
 * deployment settings sit in public fields, and subclasses must supply callbacks for deploy start,
 * success and failure.
 */
package com.mitavio.usm.common;

public abstract class Registable {
	public String id;
	public String deployStr;
	public String warPath;
	public String appType;//分为web和rmi模式
	public String rmiServerName;
	public String rmiServerImplName;
	public boolean initDeploy;
	public static final String WEB = "web";
	public static final String RMI = "rmi";
	public abstract void onDeployStart();
	public abstract void onDeploySuccessed(); 
	public abstract void onDeployFaild();  
}
