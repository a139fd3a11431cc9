/*
 * Tomcat valve that sets each request's character encoding to UTF-8 before passing it down the
 * pipeline. If the encoding is unsupported, the failure is logged only at trace level and the
 * request still continues.
 */
package com.sylatix.identity.valve;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletException;

import org.apache.catalina.connector.Request;
import org.apache.catalina.connector.Response;
import org.apache.catalina.valves.ValveBase;
import org.picketlink.common.PicketLinkLogger;
import org.picketlink.common.PicketLinkLoggerFactory;

public class UTF8Valve extends ValveBase {
   private static final PicketLinkLogger logger = PicketLinkLoggerFactory.getLogger();

   public void invoke(Request request, Response response) throws IOException, ServletException
   {
       try {
    	   //Set the character encoding of the request to UTF-8
           request.setCharacterEncoding("UTF-8");
       } catch (UnsupportedEncodingException uee) {
           if(logger.isTraceEnabled()) {
               logger.trace("Unable to set UTF-8 encoding...", uee);
           }
       }


       // The next valve runs even when setting the encoding failed, so this valve never stops a
       // request.
       getNext().invoke(request, response);
   }

}
