/*
 * Checks by reflection whether every object in a list returns the same value from a named getter;
 * main runs the check on two modules that share an id.
 */
package com.mitavio.usm.client.util;

import com.mitavio.usm.model.USMSModule;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PojoFieldCompareTool {
    /**
     * Compares neighbours pairwise, so equality must hold for each adjacent pair. A fieldName of
     * "id" resolves to getId on the first object's class. Two nulls count as equal, and a null
     * facing a non-null value gives false. A reflection failure is printed and that pair is
     * skipped. Lists of size 0 or 1 return true.
     */
    public static boolean isAllValueEquals(List ts, String fieldName){
        if (ts.size()<=1) {
            return true;
        }
        for (int i = 0; i < ts.size()-1 ; i++) {
            try {
                Object t1=ts.get(i);
                Object t2=ts.get(i + 1);
                Class clazz=t1.getClass();
                Method m=clazz.getMethod("get"+fieldName.substring(0,1).toUpperCase().toString()+fieldName.substring(1));
                Object o1=m.invoke(t1);
                Object o2=m.invoke(t2);
                if (o1==null&&o2!=null) {
                    return false;
                }
                if((o1==null&&o2==null)||o1.equals(o2)){
                    continue;
                }else{
                    return false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return true;
    }
    
    public static void main(String[]args){
        List<USMSModule>moduleList=new ArrayList<USMSModule>();
        USMSModule m = new USMSModule();
        m.setId("daf");
        m.setName("fff");
        USMSModule m1 = new USMSModule();
        m1.setId("daf");
        m1.setName("fff");
        moduleList.add(m);
        moduleList.add(m1);
        PojoFieldCompareTool.isAllValueEquals(moduleList, "id");
    }
}
