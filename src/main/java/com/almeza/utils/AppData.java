package com.almeza.utils;

import com.almeza.model2.BalanceSummary;
import com.almeza.model2.BalanceTotals;
import com.almeza.model2.BillDetails;
import com.almeza.model2.CategoryGroup;
import com.almeza.model2.ComplainInfo;
import com.almeza.model2.ComplaintDetail;
import com.almeza.model2.ComplaintRecord;
import com.almeza.model2.ConfirmationDetails;
import com.almeza.model2.Contact;
import com.almeza.model2.ContactDetail;
import com.almeza.model2.CustomerProfile;
import com.almeza.model2.DataDetails;
import com.almeza.model2.DealerRecord;
import com.almeza.model2.ErrorDetails;
import com.almeza.model2.IdNamePair;
import com.almeza.model2.KeyValue;
import com.almeza.model2.KeyValue2;
import com.almeza.model2.LabelValue;
import com.almeza.model2.LedgerRow;
import com.almeza.model2.LineItem;
import com.almeza.model2.LoginDetails;
import com.almeza.model2.LoginRequest;
import com.almeza.model2.OperatorInfo;
import com.almeza.model2.OptionItem;
import com.almeza.model2.OtpData;
import com.almeza.model2.PaymentDetails;
import com.almeza.model2.PaymentRecord;
import com.almeza.model2.PaymentRequest;
import com.almeza.model2.PaymentTotals;
import com.almeza.model2.ProfileDetails;
import com.almeza.model2.ReceiptDetails;
import com.almeza.model2.ReceiptFields;
import com.almeza.model2.RechargeDetail;
import com.almeza.model2.RechargeRecord;
import com.almeza.model2.RefundDetails;
import com.almeza.model2.ReportParams;
import com.almeza.model2.ReportRow;
import com.almeza.model2.SessionDetails;
import com.almeza.model2.StatementRow;
import com.almeza.model2.StatementSummary;
import com.almeza.model2.StatusDetails;
import com.almeza.model2.StatusResponse;
import com.almeza.model2.StringPair;
import com.almeza.model2.TransferFields;
import com.almeza.model2.UserAccount;
import com.almeza.model2.ValidationDetails;
import com.almeza.model2.VersionInfo;
import com.almeza.model3.NotificationItem;
import com.almeza.plan.model.ConnectionPlan;
import com.almeza.settlement.model.SettlementAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide data the loaders publish for the screens: each field is written by the request
 * that fetches it and read by the screens that show it. Fields start null until their loader
 * answers, except the lists a screen shows before its first load answers (paymentRequestList).
 */
public class AppData {

    // Login (LoginManager) and version
    public static List<OptionItem> notices;
    public static VersionInfo versionInfo;
    // An OTP for OTPActivity's auto-fill; nothing in the app receives one, so it stays null
    public static OtpData otpData;

    // Providers and their field options (UserSession.parseProviders)
    public static List<RechargeDetail> providers;
    public static List<ValidationDetails> field1Options;
    public static List<SessionDetails> field2Options;
    public static List<ProfileDetails> field3Options;
    public static List<RefundDetails> field4Options;
    public static List<PaymentDetails> field5Options;
    public static List<ErrorDetails> field6Options;
    public static List<ConfirmationDetails> field7Options;
    public static List<ReceiptDetails> field8Options;
    public static List<StatusDetails> field9Options;
    public static List<LoginDetails> field10Options;
    // Dynamic-form dropdown entries (DyanmicActivity), looked up by LookupHelper.findCategoryValue
    public static List<LoginRequest> operatorItems;

    // Home banners
    public static List<KeyValue> bannerList;
    public static List<LabelValue> secondaryBannerList;

    // Set-top boxes of a new DTH connection (network.RequestSender)
    public static List<ConnectionPlan> plans;

    // Bills
    public static List<BillDetails> bills;
    public static List<StringPair> billExtras;

    // Reports
    public static List<ComplaintDetail> rechargeHistory;
    public static List<ComplainInfo> ledgerEntries;
    public static List<ComplaintRecord> transactionList;
    public static List<ReportParams> statementList;
    public static StatementSummary statementSummary;
    public static BalanceSummary balanceSummary;
    public static List<CategoryGroup> commissions;
    public static List<PaymentRequest> awards;
    public static List<Contact> userTransactions;
    public static PaymentTotals paymentTotals;
    public static List<UserAccount> userAccountList;
    public static BalanceTotals balanceTotals;
    public static List<DataDetails> dataDetailsList;
    public static List<NotificationItem> notificationList;

    // Wallet and funds
    public static List<LedgerRow> fundLedgerList;
    public static List<StatementRow> fundStatementList;
    public static List<ReportRow> fundList;
    public static List<PaymentRecord> walletTransferList;
    public static List<IdNamePair> paymentModes;
    public static List<RechargeRecord> bankAccounts;
    public static List<ContactDetail> paymentRequestList = new ArrayList<>();
    public static List<CustomerProfile> paymentRequests;
    public static List<TransferFields> queueItems;
    // Circle picker (SelectStatesActivity)
    public static List<LineItem> lineItems;
    public static List<SettlementAccount> settlementAccounts;

    // Panel (downline users)
    public static List<DealerRecord> userList;
    public static List<KeyValue2> keyValues;
    public static List<StatusResponse> userTypeList;
    public static List<ReceiptFields> idNameList;

    // SPaisa DMR banks
    public static List<OperatorInfo> bankList;
}
