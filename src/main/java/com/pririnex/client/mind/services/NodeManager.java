/*
 * Declares what the UI needs from a mind-map project. That covers creating, opening and deleting
 * db4o project files, node and sheet operations, stored File records, listener factories for node
 * views, and id generation. Two action names for creating and opening a project are included too.
 * MindManager is the implementation shown here.
 */
package com.pririnex.client.mind.services;

import android.view.View;

import com.db4o.ObjectContainer;
import com.pririnex.client.mind.model.Action;
import com.pririnex.client.mind.model.Node;
import com.pririnex.client.mind.model.NodeHolder;
import com.pririnex.client.mind.model.Resource;
import com.pririnex.client.mind.model.Sheet;

import java.io.File;
import java.util.List;

public interface NodeManager {

	View findViewByNode(Node node);
	List<Node> loadChild(Node n);
	
	
	View.OnClickListener getNodeClickListener();
	View.OnClickListener getNodeControlClickListener();
	View.OnLongClickListener getNodeLongClickListener();
	OnActionClickListener getActionClickListener();
	
	
	/**
	 * In MindManager each call returns the next value of a counter shared by all instances.
	 */
	int getIndexId();
	
	Node getRootNode();
	Node createNode(Node parent, String text);
	void save(Node node);
	
	void deleteNode(NodeHolder node, boolean children);
	/**
	 * create a db file.
	 * @param f
	 */
	ObjectContainer createMindFile(File f);
	
	/**
	 * open a db file.
	 * @param f
	 */
	ObjectContainer openMindFile(File f);
	
	/**
	 * delete project
	 * @param f
	 */
	void deleteMindFile(File f);
	
	
	void selectNode(Node node);
	NodeHolder getSelectedNode();
	
	void openAction(Node node, Action action);
	
	List<Sheet> findSheetList();
	Sheet addSheet(String title);
	
	
	Sheet getCurrentSheet();
	void delete(Sheet sheet);
	
	void save(com.pririnex.client.mind.model.File file);
	
	com.pririnex.client.mind.model.File loadFile(Resource res);
	com.pririnex.client.mind.model.File loadFile(String id);
	
	boolean existFile(String id);
	
	/**
	 * create a new oid.
	 * for db4o we make it string id.
	 * @return new object oid string.
	 */
	String newOid();
	
	
	/**
	 * As interface fields these are implicitly public, static and final.
	 */
	static final String CREATE_PROJECT_ACTION = "com.pririnex.client.mind.CreateProject"; 
	static final String OPEN_PROJECT_ACTION = "com.pririnex.client.mind.OpenProject"; 
}
