/*
 * Pulls inspection configuration and data from the web service and mirrors it locally. Each get
 * method builds a parameter map from Settings and calls WebSev.call with a named operation. It
 * then compares the getLeftStr part of the reply for '+' with a status code, and Base64-decodes
 * and Gson-parses the getRightStr part. Region settings go into Settings. Item and result lists
 * replace the whole contents of their tables in the DB_INSPECT or DB_INSPECTSTAR database, with
 * each delete running before the matching save. The delete and save helpers each open and close
 * their own DBHelper.
 */
package com.braroria.inspect.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braroria.inspect.impls.Inspect;
import com.braroria.inspect.impls.InspectStar;
import com.braroria.inspect.impls.Settings;
import com.braroria.inspect.log.MyLog;
import com.braroria.inspect.models.DownInspectInfo;
import com.braroria.inspect.models.DownInspectStarInfo;
import com.braroria.inspect.models.DownRegionInfo;
import com.braroria.inspect.models.InspectItemInfo;
import com.braroria.inspect.models.InspectRefreshInfo;
import com.braroria.inspect.models.InspectResultInfo;
import com.braroria.inspect.models.InspectStarItemInfo;
import com.braroria.inspect.models.InspectStarResultInfo;
import com.braroria.sqlite.DBHelper;
import com.braroria.utils.MyConstant;
import com.braroria.utils.MyText;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import it.sauronsoftware.base64.Base64;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps the calls that download region settings, inspection items and results, storing them in
 * Settings or in the local databases. Each get method returns -1 on an exception, an
 * unrecognised reply or a failed save, 0 when the server sends nothing to store, and 1 when data
 * was stored.
 */
public class DownInspectService {
	/**
	 * A single client is created by the constructor and reused by every call this instance makes.
	 */
	private	WebSev	ws=null;
	public DownInspectService(){
		ws=new WebSev();
	}
	
	public int getRegionConfig() {
		// Stays -1 unless a recognised reply is handled below.
		int resultRet=-1;
		try{		
			Map<String, String> checkMap = new HashMap<String, String>();
			checkMap.put("industry",MyText.getLeftStr(Settings.getIndustryId(), "  "));
			// Takes characters 3 to 8 of the company id, so "ABC123456XYZ" gives "123456"; an id
			// shorter than 9 characters throws and the method returns -1.
			checkMap.put("region",Settings.getCompanyId().substring(3,9));
			String result = ws.call("DownRegionConfig", checkMap);
			// Only a reply of at least three characters whose getLeftStr part for '+' is "102" is
			// handled; anything else leaves -1, and a null reply throws and also gives -1.
			if (result.length() >=3 && MyText.getLeftStr(result.trim(),"+").equals("102")){ 
				Gson gson = new Gson();
				// Four characters or fewer means the "102" status came with no payload, which
				// returns 0.
				if (result.length()>4){
					DownRegionInfo downRegion=gson.fromJson(Base64.decode(MyText.getRightStr(result.trim(),"+")), new TypeToken<DownRegionInfo>() {}.getType());
					// A parsed object counts as success even when every field in it is null; each
					// non-null field overwrites its setting, and null fields leave the earlier
					// setting unchanged.
					if (downRegion!=null){
						resultRet=1;
						if (downRegion.oldRegion!=null){
							Settings.setRegionOld(downRegion.oldRegion);
						}
						if (downRegion.dailyRegion!=null){
							Settings.setRegionDaily(downRegion.dailyRegion);
						}
						if (downRegion.basicRegion!=null){
							Settings.setRegionBasic(downRegion.basicRegion);
						}
						if (downRegion.photoNotRegion!=null){
							Settings.setRegionPhotoNot(downRegion.photoNotRegion);
						}
						if (downRegion.notNewPolice!=null){
							Settings.setRegionNotNewPolice(downRegion.notNewPolice);
						}
						
					}
				}else{
					resultRet=0;
				}	
			}  
		}  catch (Exception ex1) {
			MyLog.error("DownInspectService->getRegionConfig()"+ex1.getMessage());
		} 
		return resultRet;
	}
	public int getInspectItemList(){
		int resultRet=-1;
		try{		
			InspectRefreshInfo	refreshInfo=new InspectRefreshInfo();
			Inspect	inspect=new Inspect();
			
			// The local latest times and row counts of items and results are sent as JSON in the
			// refresh parameter.
			refreshInfo.itemTime=inspect.getItemMaxTime();
			refreshInfo.itemNum=inspect.getItemNum();
			refreshInfo.resultTime=inspect.getResultMaxTime();
			refreshInfo.resultNum=inspect.getResultNum();
			
			Gson gons=new Gson();
			
			Map<String, String> checkMap = new HashMap<String, String>();
			checkMap.put("industryId",MyText.getLeftStr(Settings.getIndustryId(), "  "));
			checkMap.put("companyId",Settings.getCompanyId());
			checkMap.put("refresh", gons.toJson(refreshInfo));
			String result = ws.call("DownInspectItem", checkMap);
			// Replies longer than four characters carry a status and a payload; shorter ones are
			// only compared with DownNoRefresh.
			if (result.length() >4){		
				Gson gson = new Gson();
				DownInspectInfo downInspect;
				// Parsing happens before the status is checked, so a payload that fails to decode
				// or parse throws and returns -1 before any table is cleared.
				downInspect=gson.fromJson(Base64.decode(MyText.getRightStr(result.trim(),"+")), new TypeToken<DownInspectInfo>() {}.getType());
				if (MyText.getLeftStr(result.trim(),"+").equals(MyConstant.DownRefreshItem)){	// items only
					// The table is cleared before the list is checked, so a reply with a null or
					// empty item list empties the table and returns 0.
					deleteInspectItem();				
					if (downInspect!=null && downInspect.listItem!=null && downInspect.listItem.size()>0){
						resultRet=1;
						// A failed save returns -1 at once; in the all branch this skips the
						// results step entirely.
						if (!saveInspectItem(downInspect.listItem))
							return -1;
					}else{
						resultRet=0;
					}					
				}else if ( MyText.getLeftStr(result.trim(),"+").equals(MyConstant.DownRefreshResult)){	// results only
					deleteInspectResult();
					if (downInspect!=null && downInspect.listResult!=null && downInspect.listResult.size()>0){
						resultRet=1;
						if (!saveInspectResult(downInspect.listResult))
							return -1;
					}else{
						resultRet=0;
					}				
				}else if ( MyText.getLeftStr(result.trim(),"+").equals(MyConstant.DownRefreshAll)) {	// items and results
					// In this branch the returned code reflects only the results step: if items
					// are stored but the result list is empty, resultRet goes from 1 to 0 and the
					// method returns 0.
					deleteInspectItem();				
					if (downInspect!=null && downInspect.listItem!=null && downInspect.listItem.size()>0){
						resultRet=1;
						if (!saveInspectItem(downInspect.listItem))
							return -1;
					}else{
						resultRet=0;
					}			
					
					deleteInspectResult();
					if (downInspect!=null && downInspect.listResult!=null && downInspect.listResult.size()>0){
						resultRet=1;
						if (!saveInspectResult(downInspect.listResult))
							return -1;
					}else{
						resultRet=0;
					}	
				}
			}else if (result.equals(MyConstant.DownNoRefresh)){
				// A short reply equal to DownNoRefresh returns 0. A long reply with an unmatched
				// status, or any other short reply, returns -1 with no table touched.
				resultRet=0;
			}

		}catch(Exception ex){
			MyLog.error("DownInspectService->getInspectItemList()"+ex.getMessage());
		}
		return resultRet;
	}
	public int getInspectStarItemList(){
		int resultRet=-1;
		try{		
			InspectRefreshInfo	refreshInfo=new InspectRefreshInfo();
			InspectStar inspectStar=new InspectStar();
			refreshInfo.itemTime=inspectStar.getItemMaxTime();
			refreshInfo.itemNum=inspectStar.getItemNum();
			refreshInfo.resultTime=inspectStar.getItemMaxTime();
			refreshInfo.resultNum=inspectStar.getResultNum();
			
			Gson gons=new Gson();
			
			Map<String, String> checkMap = new HashMap<String, String>();
			checkMap.put("industryId",MyText.getLeftStr(Settings.getIndustryId(), "  "));
			checkMap.put("companyId",Settings.getCompanyId());
			checkMap.put("refresh", gons.toJson(refreshInfo));
			String result = ws.call("DownInspectStarItem", checkMap);
			if (result.length() >4){		
				Gson gson = new Gson();
				DownInspectStarInfo downInspect;
				downInspect=gson.fromJson(Base64.decode(MyText.getRightStr(result.trim(),"+")), new TypeToken<DownInspectStarInfo>() {}.getType());
				if (MyText.getLeftStr(result.trim(),"+").equals(MyConstant.DownRefreshItem)){	// items only
					deleteInspectStarItem();				
					// Unlike getInspectItemList, a non-null but empty list still sets 1, so an
					// empty list clears the table and reports data stored.
					if (downInspect!=null && downInspect.listItem!=null){
						resultRet=1;
						if (!saveInspectStarItem(downInspect.listItem))
							return -1;
					}else{
						resultRet=0;
					}					
				}else if ( MyText.getLeftStr(result.trim(),"+").equals(MyConstant.DownRefreshResult)){	// results only
					deleteInspectStarResult();
					if (downInspect!=null && downInspect.listResult!=null ){
						resultRet=1;
						if (!saveInspectStarResult(downInspect.listResult))
							return -1;
					}else{
						resultRet=0;
					}				
				}else if ( MyText.getLeftStr(result.trim(),"+").equals(MyConstant.DownRefreshAll)) {	// items and results
					deleteInspectStarItem();				
					if (downInspect!=null && downInspect.listItem!=null){
						resultRet=1;
						if (!saveInspectStarItem(downInspect.listItem))
							return -1;
					}else{
						resultRet=0;
					}			
					
					deleteInspectStarResult();
					if (downInspect!=null && downInspect.listResult!=null){
						resultRet=1;
						if (!saveInspectStarResult(downInspect.listResult))
							return -1;
					}else{
						resultRet=0;
					}	
				}
			}else if (result.equals(MyConstant.DownNoRefresh)){
				resultRet=0;
			}
		}catch(Exception ex){
			MyLog.error("DownInspectService->getInspectStarItemList()"+ex.getMessage());
		}
		return resultRet;		
	}
	
	
	/**
	 * Inserts each item in list order through Dao.create. An exception stops the loop, keeps the
	 * rows already inserted and returns false. A null list returns false; an empty one returns
	 * true.
	 */
	public boolean saveInspectItem(List<InspectItemInfo> inspectItemList){
		boolean ret=false;
		if (inspectItemList==null) 	return ret;
		DBHelper helper=null;
		try{
			helper=new DBHelper(MyConstant.DB_INSPECT);
			Dao<InspectItemInfo, String> itemDao = helper.getDao(InspectItemInfo.class);
			for (InspectItemInfo item : inspectItemList) {	
				itemDao.create(item);
			}
			// Logs a message carrying the number of rows inserted.
			MyLog.info("\u6210\u529f\u6dfb\u52a0"+inspectItemList.size()+"\u6761\u76d1\u7763\u68c0\u67e5\u9879\u8bb0\u5f55");
			ret=true;
		}catch( Exception e){
			MyLog.error("DownInspectService->saveInspectItem()"+e.getMessage());
		}finally{
			if (helper!=null){
				// Closed in finally so the helper is released on success and on failure alike.
				helper.close();
			}
		}
		return ret;
	}
	public void deleteInspectItem(){
		DBHelper helper = null;
		try {
			helper = new DBHelper(MyConstant.DB_INSPECT);
			Dao<InspectItemInfo, String> itemDao = helper.getDao(InspectItemInfo.class);
			// A DeleteBuilder with no where clause removes every row of the table; failures are
			// only logged, so the caller goes on to save either way.
			DeleteBuilder<InspectItemInfo,String> deleteBuilder = itemDao.deleteBuilder();
			deleteBuilder.delete();
		} catch (Exception e) {
			MyLog.error("DownInspectService->deleteInspectItem()"+e.getMessage());
		} finally {
			if (helper != null) {
				helper.close();
			}
		}	
	}
	/**
	 * Clears every row of the result table in DB_INSPECT, logging and swallowing any failure just
	 * as deleteInspectItem does.
	 */
	public void deleteInspectResult(){
		DBHelper helper = null;
		try {
			helper = new DBHelper(MyConstant.DB_INSPECT);
			Dao<InspectResultInfo, String> itemDao = helper.getDao(InspectResultInfo.class);
			DeleteBuilder<InspectResultInfo,String> deleteBuilder = itemDao.deleteBuilder();
			deleteBuilder.delete();
		} catch (Exception e) {
			MyLog.error("DownInspectService->deleteInspectResult()"+e.getMessage());
		} finally {
			if (helper != null) {
				helper.close();
			}
		}	
	}
	/**
	 * Inserts each result row with the same stop-on-exception, null and empty-list rules as
	 * saveInspectItem.
	 */
	public boolean saveInspectResult(List<InspectResultInfo> inspectResultList){
		boolean ret=false;
		if (inspectResultList==null) 	return ret;
		DBHelper helper=null;
		try{
			helper=new DBHelper(MyConstant.DB_INSPECT);
			Dao<InspectResultInfo, String> itemDao = helper.getDao(InspectResultInfo.class);
			for (InspectResultInfo item : inspectResultList) {	
				itemDao.create(item);
			}
			MyLog.info("\u6210\u529f\u6dfb\u52a0"+inspectResultList.size()+"\u6761\u76d1\u7763\u68c0\u67e5\u7ed3\u679c\u8bb0\u5f55");
			ret=true;
		}catch( Exception e){
			MyLog.error("DownInspectService->saveInspectResult()"+e.getMessage());
		}finally{
			if (helper!=null){
				helper.close();
			}
		}
		return ret;
	}
	/**
	 * Clears every row of the item table in the DB_INSPECTSTAR database; errors are logged and
	 * swallowed.
	 */
	public void deleteInspectStarItem(){
		DBHelper helper = null;
		try {
			helper = new DBHelper(MyConstant.DB_INSPECTSTAR);
			Dao<InspectStarItemInfo, String> itemDao = helper.getDao(InspectStarItemInfo.class);
			DeleteBuilder<InspectStarItemInfo,String> deleteBuilder = itemDao.deleteBuilder();
			deleteBuilder.delete();
		} catch (Exception e) {
			MyLog.error("DownInspectService->deleteInspectStarItem()"+e.getMessage());
		} finally {
			if (helper != null) {
				helper.close();
			}
		}	
	}
	/**
	 * Clears every row of the result table in DB_INSPECTSTAR; errors are logged and swallowed.
	 */
	public void deleteInspectStarResult(){
		DBHelper helper = null;
		try {
			helper = new DBHelper(MyConstant.DB_INSPECTSTAR);
			Dao<InspectStarResultInfo, String> itemDao = helper.getDao(InspectStarResultInfo.class);
			DeleteBuilder<InspectStarResultInfo,String> deleteBuilder = itemDao.deleteBuilder();
			deleteBuilder.delete();
		} catch (Exception e) {
			MyLog.error("DownInspectService->deleteInspectStarResult()"+e.getMessage());
		} finally {
			if (helper != null) {
				helper.close();
			}
		}	
	}
	/**
	 * Stores into the DB_INSPECTSTAR database with the same insert, failure and empty-list rules
	 * as saveInspectItem.
	 */
	public boolean saveInspectStarItem(List<InspectStarItemInfo> inspectItemList){
		boolean ret=false;
		if (inspectItemList==null) 	return ret;
		DBHelper helper=null;
		try{
			helper=new DBHelper(MyConstant.DB_INSPECTSTAR);
			Dao<InspectStarItemInfo, String> itemDao = helper.getDao(InspectStarItemInfo.class);
			for (InspectStarItemInfo item : inspectItemList) {	
				itemDao.create(item);
			}
			MyLog.info("\u6210\u529f\u6dfb\u52a0"+inspectItemList.size()+"\u6761\u57fa\u7840/\u65e5\u5e38\u68c0\u67e5\u9879\u8bb0\u5f55");
			ret=true;
		}catch( Exception e){
			MyLog.error("DownInspectService->saveInspectItem()"+e.getMessage());
		}finally{
			if (helper!=null){
				helper.close();
			}
		}
		return ret;
	}
	/**
	 * Stores star result rows in DB_INSPECTSTAR; a null list returns false, and an exception stops
	 * inserting and returns false.
	 */
	public boolean saveInspectStarResult(List<InspectStarResultInfo> inspectResultList){
		boolean ret=false;
		if (inspectResultList==null) 	return ret;
		DBHelper helper=null;
		try{
			helper=new DBHelper(MyConstant.DB_INSPECTSTAR);
			Dao<InspectStarResultInfo, String> itemDao = helper.getDao(InspectStarResultInfo.class);
			for (InspectStarResultInfo item : inspectResultList) {	
				itemDao.create(item);
			}
			MyLog.info("\u6210\u529f\u6dfb\u52a0"+inspectResultList.size()+"\u6761\u57fa\u7840/\u65e5\u5e38\u68c0\u67e5\u7ed3\u679c\u8bb0\u5f55");
			ret=true;
		}catch( Exception e){
			MyLog.error("DownInspectService->saveInspectResult()"+e.getMessage());
		}finally{
			if (helper!=null){
				helper.close();
			}
		}
		return ret;
	}

	/**
	 * Returns true only when the reply is exactly "102"; "101", any other reply or an exception
	 * gives false.
	 */
	public boolean CheckExistBasicCheck(){
		boolean ret=false;
		try{
			String	companyId=Settings.getCompanyId();
			// A company id starting with "A01" loses its first character, so "A01234" becomes
			// "01234"; an id shorter than three characters throws and gives false.
			if (companyId.subSequence(0, 3).equals("A01")){
				companyId=companyId.subSequence(1, companyId.length()).toString();
			}
			
			Map<String, String> checkMap = new HashMap<String, String>();
			checkMap.put("industryId",MyText.getLeftStr(Settings.getIndustryId(), "  "));
			checkMap.put("companyId",companyId);
			String result = ws.call("CheckExistBasiCheck", checkMap);
			if (result.equals("101")){
				ret=false;
			}else if (result.equals("102")){
				ret=true;
			}	
		}catch(Exception ex){
			MyLog.error("DownInspectService->CheckExistBasicCheck()"+ex.getMessage());
		}
		return ret;
	}
}
