package com.lh.spooler;

import java.util.Vector;

public class UPSPrinter {

	static String ServerName = UPSPrinterDaemon.ServerName;

	public static boolean print(UPSPrinterDaemon UPSPD,SpoolJob job, Printer printer) {
		throw new RuntimeException("method is subject to be removed");
	}

	public static String requestState(UPSPrinterDaemon UPSPD,SpoolJob job, Printer printer) {
		throw new RuntimeException("method is subject to be removed");
	}

	public static String getValue(String[][] Vars,String VarName) {
		for(int i=0;i<Vars.length;i++) {
			System.out.println("VarName="+VarName+",Vars[i][0]="+Vars[i][0]+",Vars[i][1]="+Vars[i][1]);
			if(VarName.equalsIgnoreCase(Vars[i][0]))
				return Vars[i][1];
		}
		return null;
	}

	
	private static String[] getVarArray(SpoolJob job, Printer printer) {
		   Vector v = job.getVarList();
		   int offset=4;
		   String[] vars = new String[v.size()+offset];
		   vars[0]="UPSCommand=newJob";
		   vars[1]="UPSPrinter="+printer.getName();
		   vars[2]="UPSPort="+job.spooler.getConfig().getUPSOut_Port();
		   vars[3]="UPSJOBID="+job.getJobID();
		   for(int i=offset;i<vars.length;i++) {
		     Object[] var = (Object[]) v.get(i-offset);
		     StringBuffer buff = new StringBuffer(var[0].toString());
		     buff.append("=");
		     buff.append(var[1].toString());
		     vars[i] = buff.toString();
		   }
		   return vars;
	 }
	
}
