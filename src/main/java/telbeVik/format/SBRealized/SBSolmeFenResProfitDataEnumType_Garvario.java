/*
 * Keys for the five summary fields that RealizedProfitData stores and renders.
 */
package telbeVik.format.SBRealized;

public enum SBSolmeFenResProfitDataEnumType_Garvario {
    SettleCurr,
    AlCost,
    AlIncome,
    AlProfit,
    AlRatio,
}
