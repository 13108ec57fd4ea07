<!-- Stand-in page for FarItemPage (not the real raldeno.com): sold out -->
<p data-tstid="soldOut">売り切れ</p>
