<!-- Stand-in page for FarItemPage (not the real raldeno.com): no gallery images -->
<main id="content">
<h1><a data-ffref="pp_infobrd">Ganni</a><p>ニット</p></h1>
<p data-component="PriceLarge">¥32,000</p>
<p>ワンサイズ</p>
<div data-tstid="productDetails"><div><p>Ganni</p><p>ニット</p><p>カラー：グレー</p></div></div>
</main>
