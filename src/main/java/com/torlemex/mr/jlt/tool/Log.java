/*
 * Wraps android.util.Log under Constants.LogTag; every method is silent when debug is false, and d
 * and e cut long messages into max_str_length pieces.
 */
package com.torlemex.mr.jlt.tool;

public class Log {
	/*Log工具，类似android.util.Log。
	 tag 为 Constants.LogTag，
	 提供 i，d，e，w 四个方法。*/ 
	public static boolean debug=true;
   static int max_str_length = 2000; 
   public static void d(String str) { 
        if (debug) {
            int maxLength = max_str_length;
            // The pieces are joined into one entry: a 4500-character message gives "\n" plus 2000,
            // "\n" plus 2000 and "\n" plus 500 characters in a single d call.
            StringBuffer sb = new StringBuffer();
            int i = 0;
            while (str.length() > maxLength) { 
            	i++;
                if (i == 0) { 
                    sb.append(str.substring(0, maxLength));
                } else {
                    sb.append("\n" + str.substring(0, maxLength));
                } 
                str = str.substring(maxLength);
            }
            sb.append("\n" + str);
            android.util.Log.d(Constants.LogTag, sb.toString());
        }
    } 	
 	public static void i(String msg) {
 		if (debug) {

 			android.util.Log.i(Constants.LogTag, msg);
		}
	}
 	
 	public static void w(String msg) {
 		if (debug) {
 			android.util.Log.w(Constants.LogTag, msg);

		}
 	}
 	
 	public static void e(String msg) {
 	
 		
 		if (debug) {
 			String sub; 
			// Each piece is written as its own entry, so 4500 characters become three entries of
			// 2000, 2000 and 500.
			while( msg.length()>max_str_length)
			  {
				 sub= msg.substring(0,max_str_length);
				 android.util.Log.i(Constants.LogTag, sub);
				 msg=msg.substring(max_str_length);
				  
			  }			
 			android.util.Log.i(Constants.LogTag, msg);

		}
	}

 	
 	
}
