/*
 * Plain holder for a user id, an organization id and a user name.
 */
package com.braroria.inspect.models;

public class UserInfo {
	public String UserId;
	public String orgId;
	public String userName;
}
