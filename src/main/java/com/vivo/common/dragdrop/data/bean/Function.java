/*
 * Pairs a name with a list of FunctionList entries; the setter stores the caller's list reference,
 * so later changes to that list show up here.
 */
package com.vivo.common.dragdrop.data.bean;

import java.util.List;

public class Function {

    private List<FunctionList> functionList;
    private String name;

    public List<FunctionList> getFunctionList() {
        return functionList;
    }

    public String getName() {
        return name;
    }

    public void setFunctionList(List<FunctionList> functionList) {
        this.functionList = functionList;
    }

    public void setName(String name) {
        this.name = name;
    }

}
