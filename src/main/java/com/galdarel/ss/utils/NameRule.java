package com.galdarel.ss.utils;

public class NameRule {
	   public String name(String userName){
		   String [] Name=userName.split("");
           String NameTrue="";
	       if(Name.length>2){
				
	    	   for(int i=2;i<Name.length;i++){		
	    		    		   
	  				// Joins the elements from index 2 onward.
	  				NameTrue+=Name[i];

	  			}
	    	   // Keeps Name[0], puts "*" in place of Name[1], then adds the rest.
	    	   NameTrue=Name[0]+"*"+NameTrue;
		        	   
		   }else{
			   
			    for(int i=0;i<Name.length;i++){
		        	   
	        	   // Each pass overwrites NameTrue, so only "*" plus the last element remains.
	        	   NameTrue="*"+Name[i];
		        	   
	           }
		   }
	       return NameTrue;
	       
   }

}
