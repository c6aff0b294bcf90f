package app.model;

import java.util.ArrayList;

public final class BankItem {
    public String id;
    public String name;

    public BankItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * True when the list holds a bank with this id and this name, so a typed name that was not
     * picked from the list is refused.
     */
    public static boolean isValidSelection(String id, String name, ArrayList banks) {
        if (banks == null) {
            return false;
        }
        for (Object item : banks) {
            BankItem bank = (BankItem) item;
            if (bank.id.equals(id) && bank.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return name;
    }
}
