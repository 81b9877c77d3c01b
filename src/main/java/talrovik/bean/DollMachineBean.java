package talrovik.bean;

/**
 * Answer of a claw-machine order. operationType is the order sent (set by the caller);
 * resultCode -10 marks a failed answer and is 0 unless set.
 */
public class DollMachineBean {
    private int operationType;
    private int resultCode;
    /**
     * "-1" = machine fault.
     */
    private String status;
    private String cost;
    private String cionCount;

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getStatus() {
        return status;
    }

    public String getCost() {
        return cost;
    }

    public String getCionCount() {
        return cionCount;
    }
}
