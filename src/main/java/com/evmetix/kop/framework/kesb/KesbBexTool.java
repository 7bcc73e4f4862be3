/*
 * Static helpers that run a named bex through the Spring bean "core", an IEntry, with the caller's
 * map added to an XMLBex as its parameters. doBex runs any bex id and turns an exception into a
 * Result. doCommonKifpSvcBex always runs "kifp_svc_call" after adding kifpsvcbexid to the caller's
 * map, and lets exceptions propagate.
 */
package com.evmetix.kop.framework.kesb;

import com.websuites.core.IEntry;
import com.websuites.core.context.SpringContextHelper;
import com.websuites.core.request.XMLBex;
import com.websuites.core.response.IResult;
import com.websuites.core.response.Result;

import java.util.HashMap;

public class KesbBexTool {

	public static final String kifpsvcbexid = "f_kifpsvc_bex_for_otcpsvc_common_call";
	
	
	public static IResult doBex(String bexid, HashMap param ){
		// This default is returned only when entry.doBex throws; on a normal return it is replaced
		// by the entry's own result.
		IResult ret = new Result();
		ret.setErrorCode("0");
		ret.setErrorMessage("");
		

		IEntry entry = (IEntry) SpringContextHelper.getBean("core");
		XMLBex xmlBex = new XMLBex();
		xmlBex.putBex(bexid);
        xmlBex.addMap(param);
        
        try{
        	// On an exception the error code is "0", the failure code, and the message is the exception's.
        	ret = entry.doBex(null, null, xmlBex);
        }catch(Exception e){
        	// ret is still the default Result here, because the assignment in the try never
        	// completed; only its message is replaced, with the exception's message.
        	ret.setErrorCode("0");
    		ret.setErrorMessage(e.getMessage());
        }
        
        return ret;
	}
	
	
	public static IResult doCommonKifpSvcBex( HashMap param ){
		// Writes into the caller's map, so the kifpsvcbexid key remains in it after the call.
		param.put("kifpsvcbexid", kifpsvcbexid);
		
		IEntry entry = (IEntry) SpringContextHelper.getBean("core");
		XMLBex xmlBex = new XMLBex();
		xmlBex.putBex("kifp_svc_call");
        xmlBex.addMap(param);
        
        return  entry.doBex(null, null, xmlBex);
	}
}
