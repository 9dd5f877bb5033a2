/*
 * Provides the REGEXP recognition function, which tests a text against a regular expression with
 * the Apache Regexp library; checkSyntax validates the two parameters before use.
 */
package com.lh.spooler;

import com.lh.recognition.DefaultRecFunction;

import java.util.StringTokenizer;

import org.apache.regexp.RE;
import org.apache.regexp.RECompiler;
import org.apache.regexp.RESyntaxException;

public class RegExp_Function extends DefaultRecFunction
{

   /**
    * One matcher and one compiler serve every call, and each call replaces the compiled program.
    */
   RE r = new RE();
   RECompiler compiler = new RECompiler();

   public RegExp_Function()
   {
      setFunctionName("REGEXP");
   }

   public boolean getReturnValue(Object testObject)
   {

      SpoolJob spoolJob = (SpoolJob) testObject;

      // Parameters are resolved through the job: the first is the text, the second the pattern. A
      // single parameter logs an error and gives false; extra ones are ignored, and a null or a
      // bad pattern gives false.
      String[] parametersarr = spoolJob.getNoVariableStringArray(getParameters());

      if (parametersarr.length > 1 )
      {
         if (parametersarr[1] != null && parametersarr[0] != null)
         {
            try
            {
               r.setProgram(compiler.compile(parametersarr[1]));
               return r.match(parametersarr[0]);
            }
            catch (Exception ex)
            {
               spoolJob.setLastError( ex.getMessage());
               ex.printStackTrace();
               return false;
            }

         }
      }
      else
      {
         System.err.println("Unzulässige Parameteranzahl in IS_Funktion\nParameter:" + getParameters());
         spoolJob.setLastError( "Unzulässige Parameteranzahl in IS_Funktion\nParameter:" + getParameters());
      }
      return false;
   }
   // end getReturnValue()

   public String checkSyntax()
   {
      // Splits on whitespace and needs exactly two tokens; only the second is compiled, and an
      // empty result means valid.
      StringTokenizer tok = new StringTokenizer(getParameters());
      if (tok.countTokens() != 2)
      {
         return "Invalid number of parameter";
      }
      tok.nextToken();
      String param2 = tok.nextToken();
      try
      {
         compiler.compile(param2);
      }
      catch (RESyntaxException ex)
      {
         return ex.getMessage();
      }



      return "";
   }

}
