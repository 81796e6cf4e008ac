package com.galdarel.ss.utils;

public class NameRule {
	   public String name(String userName){
		   String [] Name=userName.split("");
           String NameTrue="";
	       if(Name.length>3){
				
	    	   for(int i=3;i<Name.length;i++){		
	    		    		   
	  				// Joins the elements from index 3 onward.
	  				NameTrue+=Name[i];

	  			}
	    	   // Keeps Name[1], puts "*" in place of Name[2], then adds the rest.
	    	   NameTrue=Name[1]+"*"+NameTrue;
		        	   
		   }else{
			   
			    for(int i=1;i<Name.length;i++){
		        	   
	        	   // Each pass overwrites NameTrue, so only "*" plus the last element remains.
	        	   NameTrue="*"+Name[i];
		        	   
	           }
		   }
	       return NameTrue;
	       
   }

}
