/*
 * Serializable message record with sender and receiver ids, names and types, a status and a read
 * flag starting at 0. title_msg is the only string without a default.
 */
package com.belvelor.zksrmystore.comm.bean;

import java.io.Serializable;

public class NewsBean implements Serializable {
	public int id=0;
	public int ret_id;
	public int from_id=0;
	public String from_name="";
	public int from_type = 0;
	public int to_id=0;
	public String to_name="";
	public int to_type = 0;
	public int info_type=0;// 消息类型
	public int status=0;// 处理状态 0 还没处理 1批准 2驳回
	public String apply_msg="";
	public String add_date="";
	public int is_source;
	public String title_msg;

	public int is_read = 0;
}
