/*
 * Each constant pairs a label with the fully qualified name of an init class. Only the class name
 * is kept, and the declaration order sets the init order.
 */
package com.belvelor.util.module;

public enum ModuleType {

    UTIL("Util模块", "com.belvelor.util.UtilModuleInit"),
    EMPLOYER("Employer模块", "com.belvelor.zksrmystore.EmployerModuleInit"),
    EMPLOYEE("Employee模块","com.belvelor.zksremployee.EmployeeModuleInit");

    private String className;

    private ModuleType(String modeName, String caseName) {
        this.className = caseName;
    }

    public String getClassName() {
        return className;
    }
}
