/*
 * Shows the sub-accounts of one AccountInfo as list rows, each with a check box, a 1-based order
 * number, a name, a certificate type label, a certificate number and an update button. The select,
 * add, update, remove and clear methods edit the accounts list in place, and each then calls
 * notifyDataSetChanged so the ListView rebinds. Check state lives on each AccountSecInfo: the row
 * check box writes it and removeSelected reads it. The update button only reports a position to
 * the registered OnUpdateClickListener; the caller can then pass an edited copy to updateAccount
 * with that index.
 */
package unit.tienon.com.gjjunit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

import unit.tienon.com.gjjunit.R;
import unit.tienon.com.gjjunit.entity.AccountInfo;
import unit.tienon.com.gjjunit.entity.AccountSecInfo;
import unit.tienon.com.gjjunit.utils.SqlUtil;

public class AccountAdapter extends BaseAdapter {

    private Context context;

    /**
     * One SqlUtil serves every bind for the life of the adapter and turns certificate type codes
     * into display names.
     */
    private SqlUtil sqlUtil;

    private AccountInfo account;

    private List<AccountSecInfo> accounts;

    private OnUpdateClickListener listener;

    /**
     * With a null account, accounts stays null and getCount, addAccount and the other list methods
     * throw NullPointerException. Edits act on the list returned by getAccountList.
     */
    public AccountAdapter(AccountInfo account, Context context) {
        this.account = account;
        this.context = context;
        sqlUtil = new SqlUtil(context);
        if (account != null) {
            this.accounts = account.getAccountList();
        }
    }

    /**
     * Null fields are not written, so a recycled row keeps the text it last showed for those
     * fields. The order label is position plus one, so position 0 shows "1". The certificate type
     * is shown as its name in the CERTTYPE_COMP category, not as the raw code.
     */
    private void bindView(final AccountSecInfo account, AccountHolder holder, int position) {
        // This runs after getView has installed this item's check listener, so the listener fired
        // here writes the same value back to the same item.
        holder.checkBox.setChecked(account.isChecked());
        holder.order.setText((position + 1) + "");
        String name = account.getCustName();
        if (name != null) {
            holder.name.setText(name);
        }
        String certType = account.getCertType();
        if (certType != null) {
            holder.certType.setText(sqlUtil.getNameByCode(certType, "CERTTYPE_COMP"));
        }

        String certNum = account.getCertNo();
        if (certNum != null) {
            holder.certNum.setText(certNum);
        }
    }

    public AccountSecInfo getAccount(int index) {
        return accounts.get(index);
    }

    /**
     * Marks every item as checked and redraws. Unlike getCount, a null list throws inside the try,
     * where the exception is only printed.
     */
    public void selectAll() {
        try {
            for (AccountSecInfo accountSecInfo : accounts) {
                accountSecInfo.setChecked(true);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The edited fields are copied onto the object already in the list rather than swapping in
     * updateAccount. The list shared with the AccountInfo therefore sees the change, and the
     * item's checked state is kept because it is not among the copied fields. An index outside the
     * list throws IndexOutOfBoundsException before anything is copied.
     */
    public void updateAccount(int index, AccountSecInfo updateAccount) {
        AccountSecInfo account = accounts.get(index);
        account.setCustName(updateAccount.getCustName());
        account.setCustAcct(updateAccount.getCustAcct());
        account.setCertType(updateAccount.getCertType());
        account.setCertNo(updateAccount.getCertNo());
        account.setSex(updateAccount.getSex());
        account.setBirthday(updateAccount.getBirthday());
        account.setMobile(updateAccount.getMobile());
        account.setPhone(updateAccount.getPhone());
        account.setAddress(updateAccount.getAddress());
        account.setPostcode(updateAccount.getPostcode());
        account.setEmail(updateAccount.getEmail());

        account.setLastYearAvgAmt(updateAccount.getLastYearAvgAmt());
        account.setCompRate(updateAccount.getCompRate());
        account.setPerRate(updateAccount.getPerRate());
        account.setCompPayAmt(updateAccount.getCompPayAmt());
        account.setCustPayAmt(updateAccount.getCustPayAmt());
        account.setMonthPayAmt(updateAccount.getMonthPayAmt());

        account.setOpenDate(updateAccount.getOpenDate());
        account.setBankCode(updateAccount.getBankCode());
        account.setBankAcct(updateAccount.getBankAcct());
        account.setNation(updateAccount.getNation());
        account.setEducation(updateAccount.getEducation());
        account.setMarriageStatus(updateAccount.getMarriageStatus());
        account.setOccupation(updateAccount.getOccupation());
        account.setOccupationCall(updateAccount.getOccupationCall());
        account.setRemark(updateAccount.getRemark());
        account.setCertDueDate(updateAccount.getCertDueDate());
        account.setOpenReason(updateAccount.getOpenReason());
        account.setCountry(updateAccount.getCountry());
        account.setNativePlace(updateAccount.getNativePlace());
        account.setIncome(updateAccount.getIncome());
        account.setCensusRegisterPlace(updateAccount.getCensusRegisterPlace());
        account.setCompanyName(updateAccount.getCompanyName());
        account.setJob(updateAccount.getJob());
        account.setSpecialPerson(updateAccount.getSpecialPerson());
        account.setHjbz(updateAccount.getHjbz());
        account.setJstzfs(updateAccount.getJstzfs());
        account.setRclb(updateAccount.getRclb());
        account.setXhj(updateAccount.getXhj());
        account.setCardBankCode(updateAccount.getCardBankCode());

        notifyDataSetChanged();
    }


    public void setOnUpdateClickListener(OnUpdateClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null account is ignored and no redraw happens.
     */
    public void addAccount(AccountSecInfo account) {
        if (account != null) {
            accounts.add(account);
            notifyDataSetChanged();
        }
    }

    public void deselectAll() {
        try {
            for (AccountSecInfo accountSecInfo : accounts) {
                accountSecInfo.setChecked(false);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public int clearAccounts() {
        accounts.clear();
        notifyDataSetChanged();
        return getCount();
    }

    /**
     * Checked items are removed through the iterator, which avoids
     * ConcurrentModificationException, and the rest keep their order. With five items where the
     * second and fourth are checked, three remain and 2 is returned. If the list is null, the
     * exception is printed and 0 is returned.
     */
    public int removeSelected() {
        int removeNum = 0;
        try {
            Iterator<AccountSecInfo> iterator = accounts.iterator();
            while (iterator.hasNext()) {
                AccountSecInfo accountSecInfo = iterator.next();
                if (accountSecInfo.isChecked()) {
                    iterator.remove();
                    removeNum++;
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return removeNum;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return getAccount(position);
    }

    /**
     * The row id is the position itself, so an item's id shifts when items before it are removed.
     */
    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        AccountHolder holder;
        AccountSecInfo accountSecInfo;
        // With an empty list, a blank AccountSecInfo is bound instead of an entry from the list.
        if (getCount() > 0) {
            accountSecInfo = accounts.get(position);
        } else {
            accountSecInfo = new AccountSecInfo();
        }

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.set_account_item, null);
            holder = new AccountHolder();
            holder.checkBox = (CheckBox) view.findViewById(R.id.account_list_check);
            holder.order = (TextView) view.findViewById(R.id.account_list_order);
            holder.name = (TextView) view.findViewById(R.id.account_list_name);
            holder.certType = (TextView) view.findViewById(R.id.account_list_certType);
            holder.certNum = (TextView) view.findViewById(R.id.account_list_certNum);
            holder.updateBtn = (Button) view.findViewById(R.id.account_list_update_btn);
            view.setTag(holder);
        } else {
            holder = (AccountHolder) view.getTag();
        }
        // The listener is replaced on each bind so it captures this row's item. Without this, a
        // recycled view's old listener would write check changes into the item it showed before.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                accountSecInfo.setChecked(isChecked);
            }
        });

        // Also rebound each time so the click reports the current position, not the one the
        // recycled view first held.
        holder.updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUpdateClick(position);
                }
            }
        });

        bindView(accountSecInfo, holder, position);
        return view;
    }

    private class AccountHolder {
        private CheckBox checkBox;
        private TextView order,
                name,
                certType,
                certNum;
        private Button updateBtn;
    }

    /**
     * Receives the 0-based position of the tapped row, the same index that getAccount and
     * updateAccount take.
     */
    public interface OnUpdateClickListener {
        void onUpdateClick(int index);
    }
}
